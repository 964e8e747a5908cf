package de.rendavia.mobileservice.sync.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sync Request Dto
 */
@Serializable
data class SyncRequestDto(
    @SerialName("anonymous_tickets") val anonymousTickets: List<AnonymousTicketsDto>? = null,
)
