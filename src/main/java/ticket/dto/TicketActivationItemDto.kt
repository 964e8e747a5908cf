/*
 * Serializable activation item with a button label, a numeric duration and an optional latest
 * validity end.
 */
package ticket.dto

import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.LocalDateTimeSerializer

/**
 * maxValidityEnd has no default value, so decoding normally expects its key even when the value is
 * null.
 */
@Serializable
data class TicketActivationItemDto(
    @SerialName("button_text")
    val buttonText: String,
    @SerialName("duration")
    val duration: Long,
    @SerialName("maxValidityEnd")
    @Serializable(with = LocalDateTimeSerializer::class)
    val maxValidityEnd: LocalDateTime?,
)
