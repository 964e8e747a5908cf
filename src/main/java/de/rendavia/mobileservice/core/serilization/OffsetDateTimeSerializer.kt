/*
 * Stores OffsetDateTime as the ISO-8601 text that toString produces and parses it back with
 * OffsetDateTime.parse.
 */
package de.rendavia.mobileservice.core.serilization

import java.time.OffsetDateTime

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object OffsetDateTimeSerializer : KSerializer<OffsetDateTime> {

    override val descriptor =
        PrimitiveSerialDescriptor("java.time.OffsetDateTime", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: OffsetDateTime) {
        // toString leaves out the seconds when they and the nanoseconds are zero, giving
        // hour:minute followed by the offset. The parser also accepts this shorter form.
        encoder.encodeString(value.toString())
    }

    /**
     * Text without an offset, or not in ISO form, throws DateTimeParseException.
     */
    override fun deserialize(decoder: Decoder): OffsetDateTime =
        OffsetDateTime.parse(decoder.decodeString())

}
