/*
 * Carries a single integer document type as a request body and converts it to and from
 * kotlinx.serialization formats through a hand-written GeneratedSerializer. Encoding runs
 * serialize, then the companion write, then encodeIntElement, all inside one structure. Decoding
 * walks element indices until the decoder reports the end, records each field it sees in a
 * bitmask, then rejects input that lacked documentType. Both directions use the same descriptor,
 * so element index 0 and the name documentType must stay in step across descriptor, write and
 * deserialize.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package personalization.api

import androidx.annotation.Keep
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = CreateIdVerificationSessionRequest.CreateIdVerificationSessionRequestSerializer::class)
data class CreateIdVerificationSessionRequest(
    private val documentType: Int
) {
    override fun toString(): String = "Request(documentType=$documentType)"

    @Keep
    object CreateIdVerificationSessionRequestSerializer : GeneratedSerializer<CreateIdVerificationSessionRequest> {

        /**
         * The descriptor's serial name and its single element define the wire shape; false marks
         * documentType as required, which matches the bitmask check in deserialize.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.personalization.api.CreateIdVerificationSession.Request", this, 1
        ).apply {
            addElement("documentType", false)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer)

        override fun serialize(encoder: Encoder, value: CreateIdVerificationSessionRequest) {
            val serialDesc: SerialDescriptor = descriptor
            val output: CompositeEncoder = encoder.beginStructure(serialDesc)
            write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): CreateIdVerificationSessionRequest {
            val serialDesc: SerialDescriptor = descriptor
            val input: CompositeDecoder = decoder.beginStructure(serialDesc)
            // 0 is only a placeholder; the mask check below throws unless it has been replaced by
            // a decoded value before construction.
            var documentType: Int = 0
            var bitMask0: Int = 0

            loop@ while (true) {
                when (val index: Int = input.decodeElementIndex(serialDesc)) {
                    -1 -> break@loop
                    0 -> {
                        documentType = input.decodeIntElement(serialDesc, 0)
                        bitMask0 = bitMask0 or 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(serialDesc)

            // Bit 1 stands for index 0: input with no documentType leaves bitMask0 at 0, 0 and 1
            // is 0, not 1, so MissingFieldException is thrown.
            require(1 == (bitMask0 and 1)) {
                throwMissingFieldException(bitMask0, 1, serialDesc)
            }

            return CreateIdVerificationSessionRequest(documentType)
        }


    }

    companion object {


        fun write(self: CreateIdVerificationSessionRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // writes documentType as the int element at index 0
            output.encodeIntElement(serialDesc, 0, self.documentType)
        }
    }
}
