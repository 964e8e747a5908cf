package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request payload holding only the ID of the ticket.
 */
@Serializable
data class TicketPayload2(
    @SerialName("Id") val ticketId: Long
) {
    /**
     * Overrides the data-class form so the text reads Payload rather than the class name.
     */
    override fun toString(): String = "Payload(ticketId=$ticketId)"
}
