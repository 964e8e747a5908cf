/*
 * Converts ExternalPurchaseUrl, a pair of title and url strings, to and from any
 * kotlinx.serialization format through the serializer object that the @Serializable(with)
 * annotation names. The descriptor declares two required string elements at indexes 0 and 1.
 * Deserialize accepts those elements in any order, tracks which ones arrived and fails if either
 * is missing. Serialize writes both elements in index order between beginStructure and
 * endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = ExternalPurchaseUrl.Serializer::class)
data class ExternalPurchaseUrl(
    val title: String,
    val url: String
) {
    companion object {
    }

    object Serializer : GeneratedSerializer<ExternalPurchaseUrl> {
        /**
         * The addElement calls fix index 0 for title and index 1 for url, which are the indexes
         * that deserialize matches and the encoder writes. The false flag marks each element as
         * non-optional.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("net.belteria.ticketing.ExternalPurchaseUrl", this, 2)
                .apply {
                    addElement("title", false)
                    addElement("url", false)
                }

        /**
         * Entries follow the descriptor's element order, with one string serializer for each
         * element.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(StringSerializer, StringSerializer)
        }

        override fun deserialize(decoder: Decoder): ExternalPurchaseUrl {
            val descriptor: SerialDescriptor = descriptor
            val compositeDecoder = decoder.beginStructure(descriptor);
            var title: String? = null
            var url: String? = null
            var flag: Boolean = true
            // Bit mask of the elements seen so far: 1 for title and 2 for url, so a value of 3
            // means both arrived.
            var counter: Int = 0

            while (flag) {
                // A result of -1 means no elements remain. If a key repeats, the later value
                // overwrites the earlier one and sets the same bit again.
                var elementIndex: Int = compositeDecoder.decodeElementIndex(descriptor)

                when (elementIndex) {
                    -1 -> flag = false

                    0 -> {
                        title = compositeDecoder.decodeStringElement(descriptor, 0)
                        counter = counter or 1
                    }

                    1 -> {
                        url = compositeDecoder.decodeStringElement(descriptor, 1)
                        counter = counter or 2
                    }

                    else -> throw UnknownFieldException(elementIndex)
                }
            }

            compositeDecoder.endStructure(descriptor);
            // Both elements are required.
            if (3 != counter)
                // For example, input that holds only title leaves counter at 1, so the
                // missing-field error names url.
                throwMissingFieldException(counter, 3, descriptor)
            // The counter check above ensures both locals were assigned, so these non-null
            // assertions cannot throw.
            return ExternalPurchaseUrl(title!!, url!!)
        }

        override fun serialize(encoder: Encoder, value: ExternalPurchaseUrl) {
            val descriptor: SerialDescriptor = descriptor
            val compositeEncoder = encoder.beginStructure(descriptor);
            silenceWarnings(compositeEncoder, value, descriptor)
            compositeEncoder.endStructure(descriptor)
        }

        private fun silenceWarnings(
            output: CompositeEncoder,
            self: ExternalPurchaseUrl,
            serialDesc: SerialDescriptor
        ) {
            // Elements are written in index order, matching the indexes in the descriptor.
            output.encodeStringElement(serialDesc, 0, self.title)
            output.encodeStringElement(serialDesc, 1, self.url)
        }

    }
}
