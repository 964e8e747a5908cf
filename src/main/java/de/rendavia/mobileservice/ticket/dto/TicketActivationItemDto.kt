/*
 * Holds one activation item: a button label, a duration and the latest validity end.
 */
package de.rendavia.mobileservice.ticket.dto

import de.rendavia.mobileservice.core.serilization.LocalDateTimeSerializer
import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketActivationItemDto(
    @SerialName("button_text") val buttonText: String,
    val duration: Long,
    @Serializable(with = LocalDateTimeSerializer::class)
    val maxValidityEnd: LocalDateTime,
)
