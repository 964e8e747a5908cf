package personalization.api

import Db.Keep
import Fe.throwMissingFieldException
import sc.KSerializer
import sc.Serializable
import sc.UnknownFieldException
import uc.SerialDescriptor
import vc.CompositeDecoder
import vc.CompositeEncoder
import vc.Decoder
import vc.Encoder
import wc.GeneratedSerializer
import wc.IntSerializer
import wc.PluginGeneratedSerialDescriptor

/**
 * Request body carrying a single required int, documentType; decoding fails if it is absent.
 */
@Serializable
data class CreateIdVerificationSessionRequest(
    private val documentType: Int
) {
    override fun toString(): String = "Request(documentType=$documentType)"

    @Keep
    object CreateIdVerificationSessionRequestSerializer : GeneratedSerializer<CreateIdVerificationSessionRequest> {

        /**
         * The serial name and element order define the wire shape; element indices here must match
         * those used by write and deserialize.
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
            // Zero is only a placeholder; the bitmask check below rejects input that never set it.
            var documentType: Int = 0
            var bitMask0: Int = 0

            loop@ while (true) {
                when (val index: Int = input.decodeElementIndex(serialDesc)) {
                    -1 -> break@loop
                    0 -> {
                        documentType = input.decodeIntElement(serialDesc, 0)
                        // Bit 1 records that index 0 was seen, so a real zero can be told apart
                        // from a missing field.
                        bitMask0 = bitMask0 or 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(serialDesc)

            // Only bit 1 is required; any other missing state throws a missing-field exception
            // naming the element.
            require(1 == (bitMask0 and 1)) {
                throwMissingFieldException(bitMask0, 1, serialDesc)
            }

            return CreateIdVerificationSessionRequest(documentType)
        }


    }

    companion object {

        fun serializer() : KSerializer<CreateIdVerificationSessionRequest> {
            return CreateIdVerificationSessionRequestSerializer
        }

        fun write(self: CreateIdVerificationSessionRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // writes documentType as the int element at index 0
            output.k(0, self.documentType, serialDesc)
        }
    }
}
