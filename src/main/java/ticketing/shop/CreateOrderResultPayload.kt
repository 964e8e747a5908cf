/*
 * Maps a payload of four string fields to and from a serialization format, with every field
 * optional and defaulting to an empty string. serialize brackets the companion's writeSelf between
 * beginStructure and endStructure. writeSelf skips any field still at its default unless the
 * encoder asks for defaults. deserialize starts each local at the same empty default and
 * overwrites only the elements the input contains. It builds the object with no required-field
 * check, so missing keys stay empty. The external key names are set in the descriptor and are
 * capitalized, unlike the property names.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package ticketing.shop

import androidx.annotation.Keep
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = CreateOrderResultPayload.CreateOrderResultPayloadSerializer::class)
data class CreateOrderResultPayload(
    val isCanceled: String = "",
    val paymentId: String = "",
    val ticketFormat: String = "",
    val ticketOrderIds: String = ""
) {
    companion object {
        /**
         * Example: with only paymentId set and an encoder that does not encode defaults, just
         * element 1 is written. The other three are left out and read back as empty strings.
         */
        fun writeSelf(self: CreateOrderResultPayload, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.isCanceled != "") output.encodeStringElement(serialDesc, 0, self.isCanceled)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.paymentId != "") output.encodeStringElement(serialDesc, 1, self.paymentId)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.ticketFormat != "") output.encodeStringElement(serialDesc, 2, self.ticketFormat)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.ticketOrderIds != "") output.encodeStringElement(serialDesc, 3, self.ticketOrderIds)
        }

    }
    @Keep
    object CreateOrderResultPayloadSerializer : GeneratedSerializer<CreateOrderResultPayload> {
        /**
         * Every element is added with optional true, which lets input omit any key. The order of
         * these calls fixes the indexes that writeSelf and deserialize use.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.CreateOrderResultPayload", this, 4).apply {
            addElement("IsCanceled", true)
            addElement("PaymentId", true)
            addElement("TicketFormat", true)
            addElement("TicketOderIds", true)
        }

        override fun serialize(encoder: Encoder, value: CreateOrderResultPayload) {
            val output = encoder.beginStructure(descriptor)
            CreateOrderResultPayload.writeSelf(value,     output, descriptor)
            output.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): CreateOrderResultPayload {
            val output = decoder.beginStructure(descriptor)
            var bitMask0 = 0
            // Locals start at the constructor defaults, so an element absent from the input ends
            // up equal to its default.
            var local0: String = ""
            var local1: String = ""
            var local2: String = ""
            var local3: String = ""
            // Loops until the decoder reports -1. If the decoder yields an index again, the later
            // value overwrites the earlier one in its local.
            while (true) {
                val index = output.decodeElementIndex(descriptor)
                if (index == -1)
                    break
                when (index) {
                    0 -> {
                        local0 = output.decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    1 -> {
                        local1 = output.decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    2 -> {
                        local2 = output.decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    3 -> {
                        local3 = output.decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            output.endStructure(descriptor)
            // Constructed directly with no mask check, because all four elements have defaults.
            return CreateOrderResultPayload(
                local0,
                local1,
                local2,
                local3
            )
        }

        /**
         * Four string serializers in index order, matching the four descriptor elements.
         */
        override fun  childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer()
        )
    }
}
