/*
 * Holds the serializable request and response shapes for ticket activation: a Payload sends
 * ActivationTicket entries, and Response returns the resulting orders or an error through
 * IResponse.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class ActivateTicketRequest {
    @Serializable
    data class Payload(
        @SerialName("Tickets") val tickets: List<ActivationTicket>,
    )

    /**
     * ValidUntil has a null default, so a ticket without it still decodes.
     */
    @Serializable
    data class ActivationTicket(
        @SerialName("TicketDetailId") val ticketDetailId: Long,
        @SerialName("TicketId") val ticketId: Long,
        @SerialName("ValidFrom") val validFrom: String,
        @SerialName("ValidUntil") val validUntil: String? = null,
    )

    /**
     * Orders defaults to null, so a reply carrying only Error still decodes.
     */
    @Serializable
    data class Response(
        @SerialName("Orders") val orders: List<OrderResult>? = null,
        @SerialName("Error") override val error: ResponseError?,
    ) : IResponse
}
