/*
 * Encodes a Length as a single string through formatIso8601 and turns it back through
 * parseIso8601.
 */
package app.device

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object Iso8601DateTimeSerializer : KSerializer<Length> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ISO8601DateTimeSerializer", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Length) {
        encoder.encodeString(formatIso8601(value))
    }

    override fun deserialize(decoder: Decoder): Length {
        val text = decoder.decodeString()
        // A null from the parser becomes an IllegalArgumentException quoting the text, so decoding
        // fails instead of producing an empty value.
        return parseIso8601(text) ?: throw IllegalArgumentException("Could not parse \"$text\"")
    }
}
