/*
 * Holds the provider id sent when asking for legal agreements, with a custom kotlinx.serialization
 * serializer for that single string. Only providerId is encoded and decoded, at element index 0.
 * The token attached by withToken is not part of the serialized form, nor of equals and hashCode.
 * Serializer.serialize hands the field to the companion's writeSelf, and deserialize reads it
 * back, tracks its presence in a one-bit mask, and fails if it never arrived.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package rental.api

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
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = LegalAgreementsRequest.Serializer::class)
data class LegalAgreementsRequest(
    val providerId: String
) {
    var token: String = ""
        private set

    /**
     * Returns a new instance instead of changing this one. copy() carries only providerId, so the
     * token starts empty in the copy before it is assigned.
     */
    fun withToken(token: String): LegalAgreementsRequest {
        val copy = this.copy()
        copy.token = token
        return copy
    }

    override fun toString(): String = "Request(providerId=$providerId)"

    companion object {

        @JvmStatic
        fun writeSelf(self: LegalAgreementsRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Written with the primitive string encoder, which deserialize mirrors with
            // decodeStringElement at the same index.
            output.encodeStringElement(serialDesc, 0, self.providerId)
        }
    }

    object Serializer : GeneratedSerializer<LegalAgreementsRequest> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.telvonia.api.API.GetLegalAgreements.Request", this, 1).apply {
                addElement("providerId", false)
            }

        override fun serialize(encoder: Encoder, value: LegalAgreementsRequest) {
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): LegalAgreementsRequest {
            var providerId0: String? = null
            var bitMask0 = 0
            val input = decoder.beginStructure(descriptor)
            loop@ while (true) {
                when (val i = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        providerId0 = input.decodeStringElement(descriptor, 0)
                        bitMask0 = bitMask0 or 1
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            input.endStructure(descriptor)
            // A mask of 0 after the loop means providerId was absent, and the library exception
            // reports it against the expected 0b1.
            if (bitMask0 != 1) {
                throwMissingFieldException(bitMask0, 0b1, descriptor)
            }
            return LegalAgreementsRequest(providerId = providerId0!!)
        }

        /**
         * The order has to match the descriptor, which here holds one String element.
         */
        override fun childSerializers(): Array<KSerializer<out Any?>> {
            return arrayOf(StringSerializer)
        }
    }
}
