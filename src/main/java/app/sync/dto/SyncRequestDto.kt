/*
 * Sync request body; an omitted anonymous_tickets field decodes to null, not an empty list.
 */
package app.sync.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SyncRequestDto(
    @SerialName("anonymous_tickets")
    val anonymousTickets: List<AnonymousTicketsDto>? = null
)
