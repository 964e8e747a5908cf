/*
 * Encodes OffsetDateTime as its ISO-8601 text and parses it back with the default ISO offset
 * format, so the offset is kept across a round trip.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.OffsetDateTime

internal object OffsetDateTimeSerializer : KSerializer<OffsetDateTime> {

    private val DESCRIPTOR = PrimitiveSerialDescriptor(
        OffsetDateTime::class.java.canonicalName,
        PrimitiveKind.STRING
    )

    override val descriptor: SerialDescriptor
        get() = DESCRIPTOR

    override fun serialize(encoder: Encoder, value: OffsetDateTime) {
        // toString omits seconds when they and the fraction are zero, giving T10:15+01:00 rather
        // than T10:15:00+01:00; parse accepts both.
        encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): OffsetDateTime {
        // Text without an offset throws DateTimeParseException.
        return OffsetDateTime.parse(decoder.decodeString())
    }

}
