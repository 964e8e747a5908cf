/*
 * Holds one ticket's serialized data and maps snake_case keys to properties. Every field except
 * meta is optional and defaults to null.
 */
package ticket.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.TicketMetaSerializer

/**
 * Because meta has no default, decoding fails when the meta key is absent.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.ticket.dto.TicketDto")
data class TicketDto(
    @SerialName("ticket_id") val ticketId: String? = null,
    @SerialName("purchase_id") val purchaseId: String? = null,
    @SerialName("backend_key") val backendKey: String? = null,
    @Serializable(with = TicketMetaSerializer::class)@SerialName("meta") val meta: TicketMetaDto,
    @SerialName("template") val template: String? = null,
    @SerialName("aztec_content") val aztecContent: String? = null
)
