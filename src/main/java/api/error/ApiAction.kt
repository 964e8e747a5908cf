/*
 * Holds a labelled action for an API error, with a type string and an optional ApiActionData
 * payload, and gives it value-based equality plus its own kotlinx.serialization serializer,
 * reachable only through the companion's serializer(). The serializer describes three elements at
 * indices 0 to 2. Writing emits label and type, then content depending on the format's default
 * handling. Reading accepts elements in any order, records each one in a bit mask, and fails when
 * label or type never arrived. The content element is delegated to ApiActionData's serializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package api.error

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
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

/**
 * Action attached to an API error message.
 */
public class ApiAction(
    public val label: String,
    public val type: String,
    public val content: ApiActionData? = null,
) {

    /**
     * Two actions are equal when label, type and content all match, and two null contents count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiAction) return false
        return label == other.label && type == other.type && content == other.content
    }

    /**
     * Combines the same three fields that equals uses, so equal actions hash alike. A null content
     * adds 0, giving (31 * labelHash + typeHash) * 31.
     */
    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (content?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "RenteRoExceptionAction(label=$label, type=$type, content=$content)"

    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    private object ErrorActionSerializer : GeneratedSerializer<ApiAction> {

        /**
         * The indices 0, 1 and 2 set here must match the indices used in writeSelf, deserialize
         * and childSerializers. Marking content optional lets decoders accept input that lacks it.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "de.rendavia.mobileservice.core.error.RenteRoExceptionAction",
            this,
            3,
        ).apply {
            addElement("label", isOptional = false)
            addElement("type", isOptional = false)
            addElement("content", isOptional = true)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

        /**
         * endStructure has to follow the element writes so the format can close the object it
         * opened.
         */
        override fun serialize(encoder: Encoder, value: ApiAction) {
            encoder.beginStructure(descriptor)
                .run {
                    writeSelf(value, this, descriptor)
                    endStructure(descriptor)
                }
        }

        // The optional content is only written when set or when defaults are encoded.
        private fun writeSelf(self: ApiAction, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeStringElement(serialDesc, 0, self.label)
            output.encodeStringElement(serialDesc, 1, self.type)
            // When content is null and the format skips defaults, no element is written. Decoding
            // that output leaves content null, which matches the constructor default.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.content != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, ApiActionData.serializer(), self.content)
            }
        }

        override fun deserialize(decoder: Decoder): ApiAction = with(decoder) {
            val desc = descriptor
            beginStructure(descriptor).run {
                var label: String? = null
                var type: String? = null
                var content: ApiActionData? = null
                // Bit 1 marks label, bit 2 marks type and bit 4 marks content. For example,
                // reading all three gives 7.
                var readFlag: Int = 0
                var loop = true
                while (loop) {
                    // Indices arrive in input order, not descriptor order. Any index outside 0 to
                    // 2 is rejected as an unknown field.
                    when (val idx = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> loop = false
                        0 -> {
                            label = decodeStringElement(descriptor, 0)
                            readFlag = readFlag or 1
                        }

                        1 -> {
                            type = decodeStringElement(descriptor, 1)
                            readFlag = readFlag or 2
                        }

                        2 -> {
                            // The value decoded so far is passed in as the previous value for this
                            // element.
                            content =
                                decodeNullableSerializableElement(
                                    desc,
                                    2,
                                    ApiActionData.serializer(),
                                    content
                                )
                            readFlag = readFlag or 4
                        }

                        else -> throw UnknownFieldException(idx)
                    }
                }
                endStructure(desc)
                // Only label and type are required, so content's bit is masked out. Input holding
                // just label gives readFlag 1, and 1 and 3 is 1, so the missing-field error names
                // type.
                if ((readFlag and 3) != 3) throwMissingFieldException(readFlag, 3, desc)
                // The non-null assertions rely on the mask check above having passed.
                ApiAction(label!!, type!!, content)
            }
        }

        /**
         * The order matches the descriptor indices. Content is wrapped as nullable because its
         * property may hold null.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer(),
            String.serializer(),
            ApiActionData.serializer().nullable
        )
    }

    public companion object {
        /**
         * The serializer object is private, so callers obtain it only through this function.
         */
        public fun serializer(): KSerializer<ApiAction> = ErrorActionSerializer
    }
}
