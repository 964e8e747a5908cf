/*
 * Carries a single ticket id for a subscription cancellation and serializes it as one required
 * "TicketId" long element. serialize hands the writing to writeSelf inside a begin/end structure
 * pair. deserialize loops over element indices, stores the long, sets bit 0 and passes the mask to
 * the bit-mask constructor. As a result, a payload without "TicketId" fails instead of yielding
 * the 0L placeholder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.ticket3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = CancelSubscriptionPayload.CancelSubscriptionPayloadSerializer::class)
data class CancelSubscriptionPayload(
    val ticketId: Long
) {
    // Used by the serializer: seen0 has bit 0 set for a decoded "TicketId".
    constructor(seen0: Int, ticketId: Long) : this(ticketId) {
        // If no "TicketId" was read, seen0 is 0, and 0 and 1 = 0, which is not 1, so decoding
        // throws instead of building a payload with ticketId = 0.
        if (1 != (seen0 and 1)) throwMissingFieldException(seen0, 1, CancelSubscriptionPayloadSerializer.descriptor)
    }

    override fun toString(): String = "Payload(ticketId=$ticketId)"

    object CancelSubscriptionPayloadSerializer : GeneratedSerializer<CancelSubscriptionPayload> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.shop.CancelSubscriptionRequest.Payload", this, 1).apply {
            addElement("TicketId", isOptional = false)
        }

        override fun serialize(encoder: Encoder, value: CancelSubscriptionPayload) {
            val beginStructure = encoder.beginStructure(descriptor)
            CancelSubscriptionPayload.writeSelf(value, beginStructure, descriptor)
            beginStructure.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): CancelSubscriptionPayload {
            val beginStructure = decoder.beginStructure(descriptor)
            // 0L is only a placeholder until the key is read. The mask check, not this value,
            // decides whether the result is accepted.
            var inputType0 = 0L
            var bitMask0 = 0

            var readAll = true

            loop@ while (readAll) {

                when (val index = beginStructure.decodeElementIndex(descriptor)) {

                    0 -> {

                        inputType0 = beginStructure.decodeLongElement(descriptor, 0)
                        bitMask0 = bitMask0 or 1

                    }

                    CompositeDecoder.DECODE_DONE -> readAll = false
                    else -> throw UnknownFieldException(index)
                }
            }
            beginStructure.endStructure(descriptor)
            return CancelSubscriptionPayload(bitMask0, inputType0)
        }

        /**
         * Serializers must be listed in descriptor element order; here that is just LongSerializer
         * for index 0.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            LongSerializer
        )


    }

    companion object {
        @JvmStatic
        fun writeSelf(self: CancelSubscriptionPayload, output0: CompositeEncoder, `serialDesc`: SerialDescriptor) {

            // Written unconditionally, since the property has no default for
            // shouldEncodeElementDefault to skip.
            output0.encodeLongElement(serialDesc, 0, self.ticketId)

        }
    }
}
