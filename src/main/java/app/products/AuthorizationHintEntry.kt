/*
 * Defines a serializable record with two optional strings, Title and Text, and the serializer that
 * converts it. Serializing opens a structure and lets the companion's writeSelf emit each string
 * that is present. Deserializing reads element indices until DECODE_DONE and stores each decoded
 * string in a local. It then builds the entry, so any key missing from the input leaves its
 * property null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.products

import androidx.annotation.Keep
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

/**
 * The annotation directs kotlinx.serialization to the nested serializer for this type.
 */
@Serializable(with = AuthorizationHintEntry.AuthorizationHintEntrySerializer::class)
data class AuthorizationHintEntry(
    val title: String? = null,
    val text: String? = null,
) {

    @Keep
    class AuthorizationHintEntrySerializer() : GeneratedSerializer<AuthorizationHintEntry> {
        override val descriptor: SerialDescriptor =
            object : PluginGeneratedSerialDescriptor("net.belteria.ticketing.blueprint.AuthorizationHintEntry", this, 2) {
                init {
                    // Marked optional, so input without this key still decodes.
                    addElement("Title", isOptional = true)
                    addElement("Text", isOptional = true)
                }
            }

        override fun serialize(encoder: Encoder, value: AuthorizationHintEntry) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            AuthorizationHintEntry.writeSelf(value, output, serialDesc)
            output.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): AuthorizationHintEntry {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            var bitMask0 = 0
            var local0: String? = null
            var local1: String? = null
            var notDone = true

            while (notDone) {
                when (val index = input.decodeElementIndex(serialDesc)) {
                    CompositeDecoder.DECODE_DONE -> notDone = false
                    0 -> {
                        // A null in the input decodes to null rather than failing, because the
                        // element is read as nullable.
                        local0 = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer, local0)
                        bitMask0 = bitMask0 or (1 shl 0)
                    }
                    1 -> {
                        local1 = input.decodeNullableSerializableElement(serialDesc, 1, StringSerializer, local1)
                        bitMask0 = bitMask0 or (1 shl 1)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }

            // The structure is closed only after the loop ends, so the decoder finishes reading
            // the object.
            input.endStructure(serialDesc)

            return AuthorizationHintEntry(
                title = local0,
                text = local1,
            )
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            // Both children are nullable strings, in descriptor order.
            return arrayOf(
                StringSerializer.nullable,
                StringSerializer.nullable)
        }

        companion object {
            @JvmField
            val instance = AuthorizationHintEntrySerializer()
        }
    }

    companion object {
        // serializer() is generated from the class annotation and returns AuthorizationHintEntrySerializer.

        fun writeSelf(self: AuthorizationHintEntry, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The check runs separately for each field. With defaults not encoded,
            // AuthorizationHintEntry(title = "a") writes only Title, while an entry with both
            // fields null writes an empty object.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || (self.title != null)) {
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, self.title)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || (self.text != null)) {
                output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, self.text)
            }

        }
    }
}
