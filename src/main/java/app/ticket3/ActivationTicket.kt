/*
 * Describes one ticket to activate, with the capitalized keys the activation request payload
 * expects.
 */
package app.ticket3

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both validity times are encoded through Iso8601DateTimeSerializer, and ValidUntil defaults to
 * null, so it can be left out when building a ticket.
 */
@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.ActivateTicketRequest.ActivationTicket")
data class ActivationTicket(
    @SerialName("TicketDetailId") val ticketDetailId: Long,
    @SerialName("TicketId") val ticketId: Long,
    @Serializable(Iso8601DateTimeSerializer::class) @SerialName("ValidFrom") val validFrom: Length,
    @Serializable(Iso8601DateTimeSerializer::class) @SerialName("ValidUntil") val validUntil: Length? = null,
)
