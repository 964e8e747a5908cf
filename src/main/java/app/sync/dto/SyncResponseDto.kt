/*
 * Holds a decoded sync reply: ticket strings, credits, trips and template colors.
 */
package app.sync.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field has a default, so absent keys decode as null or zero.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.sync.dto.SyncResponseDto")
data class SyncResponseDto(
    val tickets: List<String>? = null,
    val credits: List<CreditDto>? = null,
    val trips: List<TripDto>? = null,
    @SerialName("keep_invalid_tickets_in_seconds") val keepInvalidTicketsInSeconds: Int = 0,
    @SerialName("ticket_template_colors") val ticketTemplateColors: MobileServiceResourceDto? = null
)
