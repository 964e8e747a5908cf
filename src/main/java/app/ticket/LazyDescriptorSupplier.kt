/*
 * Supplies a value on demand for a type code. Code 0 gives a plain text label. Code 1 gives the
 * polymorphic serializer for the animation hierarchy. Any other code gives the serializer for the
 * ticket hierarchy. Each call builds a new serializer, so callers that want a single instance must
 * cache the result themselves.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.ticket

import kotlinx.serialization.SealedClassSerializer
import ticket.header.AnimationDto
import ticketing.shop.CreditMyTicket
import ticketing.shop.ExternalMyTicket
import ticketing.shop.MultiDetailMyTicket
import ticketing.shop.Ticket
import ticketing.shop.PurchasedMyTicket

class LazyDescriptorSupplier(private val type: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (type) {
            0 -> "resumeCurrentTrip()"
            // Each subclass and its serializer must sit at the same index in the two arrays. The
            // serial name here is the one written into serialized data, so changing it breaks
            // decoding of data already stored.
            1 -> SealedClassSerializer(
                serialName = "de.rendavia.mobility.ticket.common.AnimationDto",
                baseClass = AnimationDto::class,
                subclasses = arrayOf(
                    AnimationDto.CircularAnimation::class,
                    AnimationDto.LinearAnimation::class
                ),
                subclassSerializers = arrayOf(
                    AnimationDto.CircularAnimation.serializer(),
                    AnimationDto.LinearAnimation.serializer()
                ),
                classAnnotations = emptyArray()
            )
            else -> SealedClassSerializer(
                serialName = "net.belteria.ticketing.data.shop.MyTicket",
                baseClass = Ticket::class,
                subclasses = arrayOf(
                    CreditMyTicket::class,
                    ExternalMyTicket::class,
                    MultiDetailMyTicket::class,
                    PurchasedMyTicket::class
                ),
                subclassSerializers = arrayOf(
                    CreditMyTicket.serializer(),
                    ExternalMyTicket.serializer(),
                    MultiDetailMyTicket.serializer(),
                    PurchasedMyTicket.serializer()
                ),
                classAnnotations = emptyArray()
            )
        }
    }
}
