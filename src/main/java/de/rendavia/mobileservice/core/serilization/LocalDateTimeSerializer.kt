/*
 * Reads LocalDateTime from either of two text patterns but always writes the first one. Decoding
 * tries the year-first dashed pattern, and only if that throws does it fall back to the day-first
 * dotted pattern. A value read in the day-first form is therefore written back in the year-first
 * form.
 */
package de.rendavia.mobileservice.core.serilization

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocalDateTimeSerializer : KSerializer<LocalDateTime> {

    private const val DATE_FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss"
    private const val DATE_FORMAT_PRODUCT = "dd.MM.yyyy HH:mm:ss"
    private val formatter = DateTimeFormatter.ofPattern(DATE_FORMAT_DEFAULT, Locale.ENGLISH)
    private val formatterProduct = DateTimeFormatter.ofPattern(DATE_FORMAT_PRODUCT, Locale.ENGLISH)

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("java.time.LocalDateTime", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): LocalDateTime {
        val string = decoder.decodeString()
        // runCatching catches any failure of the first parse. If the fallback parse also fails,
        // its DateTimeParseException reaches the caller.
        return runCatching {
            LocalDateTime.parse(string, formatter)
        }.getOrElse { LocalDateTime.parse(string, formatterProduct) }
    }
    /**
     * The pattern stops at seconds, so any fraction of a second is dropped on output.
     */
    override fun serialize(encoder: Encoder, value: LocalDateTime) = encoder.encodeString(formatter.format(value))
}
