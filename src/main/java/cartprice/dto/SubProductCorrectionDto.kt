/*
 * Converts SubProductCorrectionDto to and from a kotlinx.serialization structure of five elements
 * through a hand-written GeneratedSerializer. On the way out, serialize opens a structure, lets
 * the companion's writeSelf write each property by index and then closes it. On the way in,
 * deserialize reads elements in whatever order the decoder reports them and records each index in
 * a bit mask. It builds the object only when all five have been seen. Both product identifier
 * elements go through ProductIdentifierSerializer, and the three strings use the primitive string
 * encoding.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)

package cartprice.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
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
import product.dto.ProductIdentifierDto
import serializers.ProductIdentifierSerializer

/** Describes a subproduct field that should be corrected. */
@Suppress("ClassNaming")
@Serializable(with = SubProductCorrectionDto.Serializer::class)
data class SubProductCorrectionDto(
    val productIdentifier: ProductIdentifierDto?,
    @SerialName("field_name") val fieldName: String,
    @SerialName("field_request_block") val fieldRequestBlock: String,
    val message: String,
    @SerialName("corrected_value")
    val correctedValue: ProductIdentifierDto?
) : SerializableBase() {

    internal companion object {
        /**
         * Writes the properties in the descriptor's index order, 0 to 4. The two identifiers are
         * written as nullable elements, so a null value is passed to the encoder as null rather
         * than being left out.
         */
        @Suppress("MemberNameEqualsClassName")
        fun writeSelf(self: SubProductCorrectionDto, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeNullableSerializableElement(serialDesc, 0, ProductIdentifierSerializer, self.productIdentifier)
            output.encodeStringElement(serialDesc, 1, self.fieldName)
            output.encodeStringElement(serialDesc, 2, self.fieldRequestBlock)
            output.encodeStringElement(serialDesc, 3, self.message)
            output.encodeNullableSerializableElement(serialDesc, 4, ProductIdentifierSerializer, self.correctedValue)
        }
    }

    object Serializer : GeneratedSerializer<SubProductCorrectionDto> {
        /**
         * These names are the keys a format reads and writes. productIdentifier keeps its property
         * name, while the other fields use the snake_case SerialName values. All five are
         * non-optional, so decoding needs every key, even for the two nullable identifiers.
         */
        override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor("subproduct", this, 5).apply {
                    addElement("productIdentifier", isOptional = false)
                    addElement("field_name", isOptional = false)
                    addElement("field_request_block", isOptional = false)
                    addElement("message", isOptional = false)
                    addElement("corrected_value", isOptional = false)
                }

        override fun serialize(encoder: Encoder, value: SubProductCorrectionDto) {
            // Each beginStructure must be paired with the endStructure below on the same
            // descriptor, or the encoder leaves the object unclosed.
            val compositeOutput = encoder.beginStructure(descriptor)
            writeSelf(value, compositeOutput, descriptor)
            compositeOutput.endStructure(descriptor)
        }

        /**
         * Lists one serializer per element in the same index order as the descriptor. The nullable
         * wrappers at 0 and 4 match the two nullable properties.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
                ProductIdentifierSerializer.nullable,
                String.serializer(),
                String.serializer(),
                String.serializer(),
                ProductIdentifierSerializer.nullable
        )

        override fun deserialize(decoder: Decoder): SubProductCorrectionDto {
            val dec = decoder.beginStructure(descriptor)
            var isDone = false
            // Bit n marks that element n was decoded, using 1, 2, 4, 8 and 16 for indices 0 to 4,
            // so a complete object gives 31.
            var seen = 0
            var arg0: ProductIdentifierDto? = null
            var arg1: String? = null
            var arg2: String? = null
            var arg3: String? = null
            var arg4: ProductIdentifierDto? = null
            while (!isDone) {
                // If an index arrives twice, the later value overwrites the earlier one. The
                // nullable identifiers also receive their previous value as the old value. Any
                // index outside 0 to 4 throws UnknownFieldException.
                when (val i = dec.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> {
                        isDone = true
                    }
                    0 -> {
                        arg0 = dec.decodeNullableSerializableElement(descriptor, i,
                                ProductIdentifierSerializer, arg0)
                        seen = seen or 1
                    }
                    1 -> {
                        arg1 = dec.decodeStringElement(descriptor, i)
                        seen = seen or 2
                    }
                    2 -> {
                        arg2 = dec.decodeStringElement(descriptor, i)
                        seen = seen or 4
                    }
                    3 -> {
                        arg3 = dec.decodeStringElement(descriptor, i)
                        seen = seen or 8
                    }
                    4 -> {
                        arg4 = dec.decodeNullableSerializableElement(descriptor, i,
                                ProductIdentifierSerializer, arg4)
                        seen = seen or 16
                    }
                    else -> throw UnknownFieldException(i)
                }
            }
            dec.endStructure(descriptor)
            // All five elements are required
            if ((seen and 31) != 31) {
                // For input with only field_name and message, seen is 2 or 8, which is 10. Then 10
                // and 31 is 10, not 31, so this throws for the elements whose bits are missing.
                throwMissingFieldException(seen, 31, descriptor)
            }
            // arg1 to arg3 are non-null here because the mask check passed, so decodeStringElement
            // set each of them. arg0 and arg4 can still be null when the input held an explicit
            // null.
            return SubProductCorrectionDto(
                    arg0,
                    arg1!!,
                    arg2!!,
                    arg3!!,
                    arg4
            )
        }
    }
}
