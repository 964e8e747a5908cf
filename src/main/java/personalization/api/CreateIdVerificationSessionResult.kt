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
import wc.PluginGeneratedSerialDescriptor
import wc.StringSerializer

/**
 * Result with two required strings, id and sessionUrl, both needed for decoding to succeed.
 */
@Serializable
data class CreateIdVerificationSessionResult(
    private val id: String,
    private val sessionUrl: String
) {
    override fun toString(): String = "Result(id=$id, sessionUrl=$sessionUrl)"

    @Keep
    object CreateIdVerificationSessionResultSerializer : GeneratedSerializer<CreateIdVerificationSessionResult> {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "net.belteria.personalization.api.CreateIdVerificationSession.Result", this, 2
        ).apply {
            // Index 0 is id and index 1 is sessionUrl; write and deserialize depend on this order.
            addElement("id", false)
            addElement("sessionUrl", false)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer)

        override fun serialize(encoder: Encoder, value: CreateIdVerificationSessionResult) {
            val serialDesc: SerialDescriptor = descriptor
            val output: CompositeEncoder = encoder.beginStructure(serialDesc)
            write(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): CreateIdVerificationSessionResult {
            val serialDesc: SerialDescriptor = descriptor
            val input: CompositeDecoder = decoder.beginStructure(serialDesc)

            var id: String? = null
            var sessionUrl: String? = null
            var bitMask0: Int = 0

            loop@ while (true) {
                when (val index: Int = input.decodeElementIndex(serialDesc)) {
                    -1 -> break@loop
                    0 -> {
                        id = input.decodeStringElement(serialDesc, 0)
                        bitMask0 = bitMask0 or 1
                    }
                    1 -> {
                        sessionUrl = input.decodeStringElement(serialDesc, 1)
                        // Each field sets its own bit (1 for id, 2 for sessionUrl), so the check
                        // below can report exactly which is absent.
                        bitMask0 = bitMask0 or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            input.endStructure(serialDesc)

            // Mask 3 requires both bits; for example bitMask0 = 1 means sessionUrl was missing and
            // decoding throws.
            require((1 + 2) == (bitMask0 and (1 + 2))) {
                throwMissingFieldException(bitMask0, (1 + 2), serialDesc)
            }

            // The non-null assertions hold because the mask check has already proven both fields
            // were decoded.
            return CreateIdVerificationSessionResult(id!!, sessionUrl!!)
        }
    }

    companion object {

        fun serializer(): KSerializer<CreateIdVerificationSessionResult> {
            return CreateIdVerificationSessionResultSerializer
        }

        fun write(self: CreateIdVerificationSessionResult, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.id)
            output.encodeStringElement(serialDesc, 1, self.sessionUrl)
        }
    }
}
