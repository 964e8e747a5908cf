/*
 * Holds a hint tagged with a language, plus an optional title and text, and converts it to and
 * from any kotlinx.serialization format through its own serializer object. The serializer's
 * descriptor lists three elements in constructor order. serialize opens a structure and passes
 * element writing to the companion's writeSelf. deserialize reads elements in whatever order the
 * decoder yields them, records each index it sees as a bit in a mask, and then builds the object.
 * Only language must be present; title and text fall back to null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing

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
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = AuthorizationRequiredHint.AuthorizationRequiredHintSerializer::class)
data class AuthorizationRequiredHint(
    val language: String,
    val title: String? = null,
    val text: String? = null
) {
    /**
     * Indices 0, 1 and 2 are shared by the descriptor, childSerializers, writeSelf and the
     * deserialize loop, so adding or reordering a property means changing all four together.
     */
    object AuthorizationRequiredHintSerializer : GeneratedSerializer<AuthorizationRequiredHint> {
        /**
         * The boolean on each element marks it as optional; language is the only one marked false,
         * so decoding treats it as required.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.belteria.ticketing.AuthorizationRequiredHint", this, 3).apply {
            addElement("language", false)
            addElement("title", true)
            addElement("text", true)
        }

        override fun serialize(encoder: Encoder, value: AuthorizationRequiredHint) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            AuthorizationRequiredHint.writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): AuthorizationRequiredHint {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            var done = false
            // Bit 1 records language, 2 title and 4 text; for example, input holding only language
            // and text leaves flags = 5, so title stays null.
            var flags = 0
            var language: String? = null
            var title: String? = null
            var text: String? = null

            loop@ while (!done) {
                when (val index = input.decodeElementIndex(serialDesc)) {
                    CompositeDecoder.DECODE_DONE -> done = true
                    0 -> {
                        language = input.decodeStringElement(serialDesc, 0)
                        flags = flags or 1
                    }
                    1 -> {
                        title = input.decodeNullableSerializableElement(serialDesc, 1, StringSerializer, title)
                        flags = flags or 2
                    }
                    2 -> {
                        text = input.decodeNullableSerializableElement(serialDesc, 2, StringSerializer, text)
                        flags = flags or 4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }

            input.endStructure(serialDesc)
            // "language" is required
            if ((flags and 1) == 0) throwMissingFieldException(flags, 1, serialDesc)
            // Because title and text start as null, the flag tests give null both when a key is
            // missing and when it was decoded as an explicit null.
            return AuthorizationRequiredHint(
                language = language!!,
                title = if ((flags and 2) == 0) null else title,
                text = if ((flags and 4) == 0) null else text
            )
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            StringSerializer,
            StringSerializer.nullable,
            StringSerializer.nullable
        )
    }

    companion object {

        fun writeSelf(self: AuthorizationRequiredHint, output: CompositeEncoder, serialDesc: SerialDescriptor) {

            output.encodeStringElement(serialDesc, 0, self.language)

            // A null title or text is written only when the encoder asks for defaults, so under a
            // format that omits defaults a hint with language "en" and nothing else encodes as
            // that single element.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.title != null)
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.title)

            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.text != null)
                output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer, self.text)

        }
    }
}
