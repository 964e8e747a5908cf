/*
 * Maps a ticket's JSON to properties, renaming snake_case keys; every field but meta defaults to
 * null, so those keys may be absent.
 */
package de.rendavia.mobileservice.ticket.dto

import de.rendavia.mobileservice.core.serilization.TicketMetaSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * meta has no default, so decoding fails without it, and it is read by TicketMetaSerializer
 * instead of the generated serializer.
 */
@Serializable
data class TicketDto(
    @SerialName("ticket_id") val ticketId: String? = null,
    @SerialName("purchase_id") val purchaseId: String? = null,
    @SerialName("backend_key") val backendKey: String? = null,
    @Serializable(TicketMetaSerializer::class) val meta: TicketMetaDto,
    val template: String? = null,
    @SerialName("aztec_content") val aztecContent: String? = null
)
