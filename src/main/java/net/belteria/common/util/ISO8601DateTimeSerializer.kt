/*
 * Serialises DateTime as a string primitive in ISO 8601 form. ISO8601Formatter converts the text
 * in both directions, and the built-in String serializer does the actual encoding and decoding.
 */
package net.belteria.common.util

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ISO8601DateTimeSerializer : KSerializer<DateTime> {
    override val descriptor = PrimitiveSerialDescriptor(
        "ISO8601DateTimeSerializer",
        PrimitiveKind.STRING
    )

    override fun serialize(encoder: Encoder, value: DateTime) =
        String.serializer().serialize(encoder, ISO8601Formatter.format(value))

    override fun deserialize(decoder: Decoder): DateTime = String.serializer().deserialize(decoder)
        .let {
            // Input the formatter cannot read makes decoding fail with IllegalArgumentException
            // naming that input, rather than yielding a null DateTime.
            ISO8601Formatter.parse(it)
                ?: throw IllegalArgumentException("Could not parse \"$it\"")
        }
}
