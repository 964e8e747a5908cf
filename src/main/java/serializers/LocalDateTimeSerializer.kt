/*
 * Encodes LocalDateTime as year-first text with seconds. When decoding, it accepts either that
 * form or a day-first dotted form. Output always uses the year-first pattern, so day-first input
 * comes back out in year-first form.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

internal object LocalDateTimeSerializer : KSerializer<LocalDateTime> {

    private val ISO_FORMATTER: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    private val FALLBACK_FORMATTER: DateTimeFormatter =
        DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH)

    private val DESCRIPTOR = PrimitiveSerialDescriptor(
        LocalDateTime::class.java.canonicalName,
        PrimitiveKind.STRING
    )

    override val descriptor: SerialDescriptor
        get() = DESCRIPTOR

    override fun serialize(encoder: Encoder, value: LocalDateTime) {
        // The pattern has no fraction-of-second field, so nanoseconds are dropped when writing and
        // are zero after reading back.
        encoder.encodeString(ISO_FORMATTER.format(value))
    }

    override fun deserialize(decoder: Decoder): LocalDateTime {
        val rawValue = decoder.decodeString()
        // runCatching swallows any failure of the first pattern and tries the second. If that one
        // also fails, its DateTimeParseException propagates. Both patterns require seconds, so a
        // value ending in hours and minutes only is rejected.
        return runCatching { LocalDateTime.parse(rawValue, ISO_FORMATTER) }
            .getOrElse {
                LocalDateTime.parse(rawValue, FALLBACK_FORMATTER)
            }
    }

}
