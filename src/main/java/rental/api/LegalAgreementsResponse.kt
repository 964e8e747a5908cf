/*
 * Carries the list of LegalAgreement values returned for a provider, together with a custom
 * kotlinx.serialization serializer. It is a plain class rather than a data class, so equality is
 * by identity and toString is the default one. One list serializer is built once in the companion
 * and shared by writeSelf, deserialize and childSerializers, so all three treat element 0 the same
 * way.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package rental.api

import app.rental.data.LegalAgreement
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = LegalAgreementsResponse.Serializer::class)
class LegalAgreementsResponse(
    val legalAgreements: List<LegalAgreement>
) {
    companion object {
        /**
         * ArrayListSerializer wraps LegalAgreement.serializer() to handle the list. Keeping it at
         * index 0 of this array keeps it aligned with the descriptor's element index.
         */
        private val childSerializers = arrayOf<KSerializer<List<LegalAgreement>>>(ArrayListSerializer(LegalAgreement.serializer()))

        @JvmStatic
        fun writeSelf(self: LegalAgreementsResponse, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeSerializableElement(serialDesc, 0, childSerializers[0], self.legalAgreements)
        }
    }

    object Serializer : GeneratedSerializer<LegalAgreementsResponse> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.telvonia.api.API.GetLegalAgreements.Response", this, 1).apply {
                // Required, so input that lacks the key fails even though an empty list would be a
                // valid value.
                addElement("legalAgreements", false)
            }

        override fun serialize(encoder: Encoder, value: LegalAgreementsResponse) {
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): LegalAgreementsResponse {
            var legalAgreements0: List<LegalAgreement>? = null
            var bitMask0 = 0
            val input = decoder.beginStructure(descriptor)
            loop@ while (true) {
                when (val i = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        // The list decoded so far, null the first time, is handed to the decoder
                        // as the previous value.
                        legalAgreements0 = input.decodeSerializableElement(descriptor, 0, LegalAgreementsResponse.childSerializers[0], legalAgreements0)
                        bitMask0 = bitMask0 or 1
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            input.endStructure(descriptor)
            // Bit 1 records that the list arrived. An empty list still sets it, while a missing
            // key leaves the mask at 0 and raises the missing-field exception.
            if (bitMask0 != 1) {
                throwMissingFieldException(bitMask0, 0b1, descriptor)
            }
            return LegalAgreementsResponse(legalAgreements = legalAgreements0!!)
        }

        override fun childSerializers(): Array<KSerializer<out Any?>> {
            // Returns a new array on each call but reuses the same serializer instance from the
            // companion.
            return arrayOf(LegalAgreementsResponse.childSerializers[0])
        }
    }
}
