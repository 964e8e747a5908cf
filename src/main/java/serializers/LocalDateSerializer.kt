package serializers

import sc.KSerializer
import uc.PrimitiveKind
import uc.PrimitiveSerialDescriptor
import uc.SerialDescriptor
import vc.Decoder
import vc.Encoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

internal object LocalDateSerializer : KSerializer<LocalDate> {

    /**
     * Locale.ENGLISH keeps digits and formatting independent of the device locale.
     */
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
        // Accepts only the exact yyyy-MM-dd form; anything else throws DateTimeParseException.
        return LocalDate.parse(decoder.decodeString(), FORMATTER)
    }

}
