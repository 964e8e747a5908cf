/*
 * Wraps the bookings list returned for active rentals and serializes it through the nested
 * Response object. deserialize reads the single bookings element and marks it in seen1. The
 * secondary constructor throws unless that bit is set and only then unwraps the list. serialize
 * always writes the full list, so a round-trip keeps every booking in order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package rental.api

import androidx.annotation.Keep
import app.rental.data.Booking
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = ActiveRentalsResponse.Response::class)
class ActiveRentalsResponse {
    val bookings: List<Booking>

    /**
     * Takes an ArrayList but stores the same reference as a read-only List. The class cannot
     * change it, but the caller still holding the ArrayList can.
     */
    constructor(bookings: ArrayList<Booking>) {
        this.bookings = bookings
    }

    // Called by the serializer; seen1 holds one bit per element that was present in the input.
    constructor(seen1: Int, bookings: List<Booking>?) {
        // Without bit 1 the input had no bookings element, and this throws before the !! below
        // runs.
        if (1 != (seen1 and 1)) throwMissingFieldException(seen1, 1, Response.descriptor)
        // Once bit 1 is set, the element was decoded through a non-nullable list serializer, so
        // bookings holds a list here.
        this.bookings = bookings!!
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActiveRentalsResponse) return false

        if (bookings != other.bookings) return false

        return true
    }

    /**
     * equals and hashCode depend only on the list contents, so responses whose bookings are equal
     * and in the same order match.
     */
    override fun hashCode(): Int = bookings.hashCode()

    override fun toString(): String = "Response(bookings=$bookings)"


    companion object {
        // Serializers of the elements, by element index.
        private val elementSerializers: Array<KSerializer<*>> =
            arrayOf(ListSerializer(Booking.serializer()))

    }


    @Keep
    @Suppress("UNCHECKED_CAST")
    object Response : GeneratedSerializer<ActiveRentalsResponse> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.telvonia.api.API.ActiveRentals.Response", this, 1
        ).apply {
            addElement("bookings", false)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            elementSerializers[0]
        )

        override fun deserialize(decoder: Decoder): ActiveRentalsResponse {
            var seen1 = 0
            var bookings: List<Booking>? = null

            decoder.beginStructure(descriptor).run {
                loop@ while (true) {
                    when (val i = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            // Passes the list decoded so far as the previous value. A repeated
                            // bookings element therefore reaches the list serializer together with
                            // the earlier result.
                            bookings = decodeSerializableElement(
                                descriptor,
                                0,
                                elementSerializers[0] as KSerializer<List<Booking>>,
                                bookings
                            )
                            // Plain assignment rather than or: with only one element, the
                            // resulting mask is the same.
                            seen1 = 0b1
                        }
                        else -> throw UnknownFieldException(i)
                    }
                }

                endStructure(descriptor)
            }

            return ActiveRentalsResponse(seen1, bookings)
        }

        override fun serialize(encoder: Encoder, value: ActiveRentalsResponse) {
            encoder.beginStructure(descriptor).run {
                encodeSerializableElement(
                    descriptor,
                    0,
                    elementSerializers[0] as KSerializer<List<Booking>>,
                    value.bookings
                )
                endStructure(descriptor)
            }
        }
    }
}
