/*
 * Holds a decoded sync response: ticket strings, credits, trips, how long invalid tickets are
 * kept, and ticket template colors.
 */
package de.rendavia.mobileservice.sync.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from the input decode to the defaults below: null for the lists and colors, 0
 * seconds.
 */
@Serializable
data class SyncResponseDto(
    val tickets: List<String>? = null,
    val credits: List<CreditDto>? = null,
    val trips: List<TripDto>? = null,
    @SerialName("keep_invalid_tickets_in_seconds")
    val keepInvalidTicketsInSeconds: Int = 0,
    @SerialName("ticket_template_colors")
    val ticketTemplateColors: MobileServiceResourceDto? = null
)
