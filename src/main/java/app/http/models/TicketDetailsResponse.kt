/*
 * Reads the Ticket key into a MyTicket, which must itself be serializable for this class to
 * compile.
 */
package app.http.models

import app.ticket.MyTicket
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketDetailsResponse(
    @SerialName("Ticket")
    val ticketDetails: MyTicket
)
