/*
 * Encodes LocalDate as text in a fixed year-month-day pattern and parses the same pattern back. It
 * uses only encodeString and decodeString, so it is not tied to JSON.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

internal object LocalDateSerializer : KSerializer<LocalDate> {

    private val FORMATTER: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH)

    private val DESCRIPTOR = PrimitiveSerialDescriptor(
        LocalDate::class.java.canonicalName,
        PrimitiveKind.STRING
    )

    override val descriptor: SerialDescriptor
        get() = DESCRIPTOR

    override fun serialize(encoder: Encoder, value: LocalDate) {
        encoder.encodeString(FORMATTER.format(value))
    }

    override fun deserialize(decoder: Decoder): LocalDate {
        // Text that does not match the pattern, such as a value with a time part or single-digit
        // month, makes LocalDate.parse throw DateTimeParseException.
        return LocalDate.parse(decoder.decodeString(), FORMATTER)
    }

}
