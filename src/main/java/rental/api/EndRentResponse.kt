/*
 * Wraps the Booking returned after a rental ends and pairs it with a custom kotlinx.serialization
 * serializer. To serialize, Serializer.serialize calls the companion's writeSelf, which writes the
 * booking as element 0 with Booking.serializer(). To deserialize, the serializer loops over the
 * indices the decoder reports, rejects any index other than 0, and requires index 0 to be seen
 * before it builds the instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package rental.api

import app.rental.data.Booking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = EndRentResponse.Serializer::class)
data class EndRentResponse(
    val booking: Booking
) {
    /**
     * Prints with the plain prefix Response instead of the class name.
     */
    override fun toString(): String = "Response(booking=$booking)"

    companion object {

        @JvmStatic
        fun writeSelf(self: EndRentResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeSerializableElement(serialDesc, 0, Booking.serializer(), self.booking)
        }
    }

    object Serializer : GeneratedSerializer<EndRentResponse> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.telvonia.api.API.EndRent.Response", this, 1).apply {
                addElement("booking", false)
            }

        override fun serialize(encoder: Encoder, value: EndRentResponse) {
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): EndRentResponse {
            var booking0: Booking? = null
            var bitMask0 = 0
            val input = decoder.beginStructure(descriptor)
            loop@ while (true) {
                // An index other than 0 means the input names an element this descriptor does not
                // declare, so decoding stops with UnknownFieldException.
                when (val i = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        booking0 = input.decodeSerializableElement(descriptor, 0, Booking.serializer(), booking0)
                        bitMask0 = bitMask0 or 1
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            // The structure is closed before the presence check, so a missing booking is reported
            // only after the whole object has been read.
            input.endStructure(descriptor)
            if (bitMask0 != 1) {
                throwMissingFieldException(bitMask0, 0b1, descriptor)
            }
            // Safe to unwrap, because reaching this line requires bit 1 to be set.
            return EndRentResponse(booking = booking0!!)
        }

        override fun childSerializers(): Array<KSerializer<out Any?>> {
            return arrayOf(Booking.serializer())
        }
    }
}
