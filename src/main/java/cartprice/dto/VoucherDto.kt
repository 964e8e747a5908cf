/*
 * Serializes VoucherDto as a three-element structure holding a required code string, a nullable
 * type string and a nullable list of VoucherProductDto. writeSelf in the companion writes the
 * elements in index order, and Serializer wraps it in beginStructure and endStructure. deserialize
 * collects elements in any order and tracks them in a bit mask. It rejects the input unless all
 * three keys were present. The list element is handled by one ListSerializer built over
 * VoucherProductDto.Serializer and held in the companion, which writeSelf, childSerializers() and
 * deserialize all share.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package cartprice.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Suppress("ClassNaming")
@Serializable(with = VoucherDto.Serializer::class)
data class VoucherDto(
        val code: String,
        val type: String?,
        val products: List<VoucherProductDto>?
) {

    /**
     * The array is indexed by element position, so slot 2 holds the list serializer. Only slot 2
     * is ever read, and slots 0 and 1 stay null.
     */
    internal companion object {
        // Only the list element needs a non-trivial serializer
        private val childSerializers: Array<KSerializer<List<VoucherProductDto>>?> =
                arrayOf(null, null, ListSerializer(VoucherProductDto.Serializer))

        /**
         * Writes code as a plain string and type as a nullable string. It passes products to the
         * shared list serializer, so each list entry is written by VoucherProductDto.Serializer.
         */
        @Suppress("MemberNameEqualsClassName")
        fun writeSelf(self: VoucherDto, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.code)
            output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), self.type)
            output.encodeNullableSerializableElement(serialDesc, 2, childSerializers[2]!!, self.products)
        }
    }

    object Serializer : GeneratedSerializer<VoucherDto> {
        /**
         * All three elements are non-optional. A missing "type" or "products" key therefore fails
         * decoding, even though both values may be null.
         */
        override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("de.rendavia.mobileservice.cartPrice.dto.VoucherDto", this, 3).apply {
                    addElement("code", isOptional = false)
                    addElement("type", isOptional = false)
                    addElement("products", isOptional = false)
                }

        override fun serialize(encoder: Encoder, value: VoucherDto) {
            val compositeOutput = encoder.beginStructure(descriptor)
            writeSelf(value, compositeOutput, descriptor)
            compositeOutput.endStructure(descriptor)
        }

        /**
         * Wraps the list serializer as nullable here to match the nullable products property, in
         * the same order as the descriptor.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
                String.serializer(),
                String.serializer().nullable,
                childSerializers[2]!!.nullable
        )

        override fun deserialize(decoder: Decoder): VoucherDto {
            val dec = decoder.beginStructure(descriptor)
            var isDone = false
            // Uses bits 1, 2 and 4 for code, type and products, so a complete object gives 7.
            var seen = 0
            var arg0: String? = null
            var arg1: String? = null
            var arg2: List<VoucherProductDto>? = null
            while (!isDone) {
                when (val i = dec.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> {
                        isDone = true
                    }
                    0 -> {
                        arg0 = dec.decodeStringElement(descriptor, i)
                        seen = seen or 1
                    }
                    1 -> {
                        arg1 = dec.decodeNullableSerializableElement(descriptor, i, String.serializer(), arg1)
                        seen = seen or 2
                    }
                    2 -> {
                        // A repeated products key replaces the earlier list, which is passed in as
                        // the old value.
                        arg2 = dec.decodeNullableSerializableElement(descriptor, i, childSerializers[2]!!, arg2)
                        seen = seen or 4
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            dec.endStructure(descriptor)
            // All three elements are required
            if ((seen and 7) != 7) {
                // For {"code":"A","products":null}, seen is 1 or 4, which is 5. Then 5 and 7 is 5,
                // not 7, so this throws for the missing type element.
                throwMissingFieldException(seen, 7, descriptor)
            }
            // arg0 is non-null after the mask check, because bit 1 is only set by
            // decodeStringElement.
            return VoucherDto(
                    arg0!!,
                    arg1,
                    arg2
            )
        }

        /**
         * VoucherDto has no type parameters, so there are no serializers to report.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
    }

}
