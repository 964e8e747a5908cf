/*
 * Models the reply to a ticket activation call as an optional list of OrderResult plus a required
 * ResponseError slot, and gives it a GeneratedSerializer. Encoding goes from serialize to the
 * companion's writeSelf, which writes each element by its descriptor index. Decoding reads keys in
 * any order into locals, sets one mask bit per key read, and passes everything to the bit-mask
 * constructor. That constructor defaults a missing "Orders" to null and throws when "Error" was
 * never read. The companion's childSerializers array supplies the list serializer to deserialize,
 * childSerializers and writeSelf.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.ticket3

import kotlinx.serialization.InternalSerializationApi
import app.backend2.ResponseError
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import ticketing.shop.OrderResult

@Serializable(with = ActivateTicketResponse.ActivateTicketResponseSerializer::class)
data class ActivateTicketResponse(
        val orders: List<OrderResult>? = null,
        val error: ResponseError?
) {
    // Used by the serializer: seen0 has bit 0 set for a decoded "Orders" and bit 1 for a decoded "Error".
    constructor(seen0: Int, orders: List<OrderResult>?, error: ResponseError?) : this(
        if ((seen0 and 1) == 0) null else orders,
        error
    ) {
        // Example: input with only "Orders" leaves seen0 = 1, and 1 and 2 = 0, so decoding throws
        // with the descriptor as the source of element names. An explicit "Error": null gives
        // seen0 = 2 and passes.
        if (2 != (seen0 and 2)) throwMissingFieldException(seen0, 2, ActivateTicketResponseSerializer.descriptor)
    }

    override fun toString(): String = "Response(orders=$orders, error=$error)"

    object ActivateTicketResponseSerializer : GeneratedSerializer<ActivateTicketResponse> {
        /**
         * The order of these elements fixes indices 0 and 1 for every encode and decode call
         * below. "Error" is declared required, which matches the bit check in the constructor.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.ticketing.http.model.shop.ActivateTicketRequest.Response", this, 2).apply {
            addElement("Orders", isOptional = true)
            addElement("Error", isOptional = false)
        }

        override fun serialize(encoder: Encoder, value: ActivateTicketResponse) {
            val beginStructure = encoder.beginStructure(descriptor)
            ActivateTicketResponse.writeSelf(value, beginStructure, descriptor)
            beginStructure.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): ActivateTicketResponse {
            val beginStructure = decoder.beginStructure(descriptor)
            // Slot 0 holds the ArrayListSerializer for the orders list. Slot 1 is null because
            // ResponseError's serializer is fetched directly.
            val bits0 = getChildSerializers()
            var inputType0: List<OrderResult>? = null
            var inputType1: ResponseError? = null
            var bitMask0 = 0

            var readAll = true

            loop@ while (readAll) {

                when (val index = beginStructure.decodeElementIndex(descriptor)) {

                    0 -> {

                        inputType0 = beginStructure.decodeNullableSerializableElement<List<OrderResult>>(descriptor, 0, bits0[0] as KSerializer<List<OrderResult>>, inputType0)
                        // The bit is set even when the decoded value is null, so the constructor
                        // can tell an explicit null from an absent key.
                        bitMask0 = bitMask0 or 1
                    }


                    1 -> {

                        inputType1 = beginStructure.decodeNullableSerializableElement<ResponseError>(descriptor, 1, ResponseError.serializer(), inputType1)
                        bitMask0 = bitMask0 or 2

                    }

                    CompositeDecoder.DECODE_DONE -> readAll = false
                    else -> throw UnknownFieldException(index)
                }
            }
            beginStructure.endStructure(descriptor)
            return ActivateTicketResponse(bitMask0, inputType0, inputType1)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            (getChildSerializers()[0] as KSerializer<List<OrderResult>>).nullable,
            ResponseError.serializer().nullable
        )


    }

    companion object {
        private val childSerializers: Array<KSerializer<*>?> = arrayOf(
            ArrayListSerializer(OrderResult.serializer()),
            null
        )

        fun getChildSerializers(): Array<KSerializer<*>?> = childSerializers

        @JvmStatic
        fun writeSelf(self: ActivateTicketResponse, output0: CompositeEncoder, `serialDesc`: SerialDescriptor) {

            // Orders is skipped when null unless the encoder asks for defaults. Error is always
            // written, so ActivateTicketResponse(error = null) comes out with only an "Error"
            // element holding null.
            if (output0.shouldEncodeElementDefault(serialDesc, 0) || self.orders != null) output0.encodeNullableSerializableElement(serialDesc, 0, getChildSerializers()[0] as KSerializer<List<OrderResult>>, self.orders)


            output0.encodeNullableSerializableElement(serialDesc, 1, ResponseError.serializer(), self.error)

        }
    }
}
