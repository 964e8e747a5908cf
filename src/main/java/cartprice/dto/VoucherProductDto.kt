/*
 * Serializes VoucherProductDto as a structure with one element under the key "identifier", holding
 * a nullable product identifier. The element is encoded and decoded through
 * ProductIdentifierSerializer. serialize delegates to the companion's writeSelf between
 * beginStructure and endStructure. deserialize loops until the decoder reports it is done, then
 * requires that the single element appeared.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package cartprice.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import serializers.ProductIdentifierSerializer
import product.dto.ProductIdentifierDto

@Serializable(with = VoucherProductDto.Serializer::class)
data class VoucherProductDto(
    val identifierDto: ProductIdentifierDto?
) {

    internal companion object {
        /**
         * Writes the identifier as a nullable element at index 0, so null goes to the encoder as
         * an explicit null.
         */
        fun writeSelf(self: VoucherProductDto, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeNullableSerializableElement(serialDesc, 0, ProductIdentifierSerializer, self.identifierDto)
        }
    }

    object Serializer : GeneratedSerializer<VoucherProductDto> {
        /**
         * The key is "identifier", not the property name identifierDto, so input must use
         * "identifier". The element is non-optional.
         */
        override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("de.rendavia.mobileservice.cartPrice.dto.VoucherProductDto", this, 1).apply {
                    addElement("identifier", isOptional = false)
                }

        override fun serialize(encoder: Encoder, value: VoucherProductDto) {
            val compositeOutput = encoder.beginStructure(descriptor)
            writeSelf(value, compositeOutput, descriptor)
            compositeOutput.endStructure(descriptor)
        }

        /**
         * Contains the single nullable identifier serializer, matching index 0 of the descriptor.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
                ProductIdentifierSerializer.nullable
        )

        override fun deserialize(decoder: Decoder): VoucherProductDto {
            val dec = decoder.beginStructure(descriptor)
            var isDone = false
            var seen = 0
            var arg0: ProductIdentifierDto? = null
            while (!isDone) {
                when (val i = dec.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> {
                        isDone = true
                    }
                    0 -> {
                        // A repeated "identifier" key overwrites the earlier value, which is
                        // passed in as the old value.
                        arg0 = dec.decodeNullableSerializableElement(descriptor, i,
                                ProductIdentifierSerializer, arg0)
                        // With only one element, assigning 1 gives the same mask as or-ing it in.
                        seen = 1
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            dec.endStructure(descriptor)
            // The single element is required
            if ((seen and 1) != 1) {
                // An empty object leaves seen at 0, so this throws. {"identifier":null} sets seen
                // to 1 and passes, and the identifier is null.
                throwMissingFieldException(seen, 1, descriptor)
            }
            return VoucherProductDto(
                    arg0
            )
        }

        /**
         * VoucherProductDto has no type parameters, so this array stays empty.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
    }
}
