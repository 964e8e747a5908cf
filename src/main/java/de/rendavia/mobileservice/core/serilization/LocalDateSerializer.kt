/*
 * Reads and writes LocalDate as year-month-day text. The same formatter is used in both
 * directions, so a written value reads back unchanged.
 */
package de.rendavia.mobileservice.core.serilization

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocalDateSerializer : KSerializer<LocalDate> {
    private const val DATE_FORMAT_DEFAULT = "yyyy-MM-dd"
    /**
     * The fixed English locale keeps the result independent of the device locale. The formatter is
     * immutable and shared across every call.
     */
    private val formatter = DateTimeFormatter.ofPattern(DATE_FORMAT_DEFAULT, Locale.ENGLISH)

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("java.time.LocalDate", PrimitiveKind.STRING)

    /**
     * Each part must match its pattern width, so text with a single-digit month throws
     * DateTimeParseException.
     */
    override fun deserialize(decoder: Decoder): LocalDate = LocalDate.parse(decoder.decodeString(), formatter)

    override fun serialize(encoder: Encoder, value: LocalDate) = encoder.encodeString(formatter.format(value))
}
