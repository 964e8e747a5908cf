/*
 * Describes the decoded JSON reply to a ticket type request, shaped the same as the ticket product
 * reply.
 */
package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.TicketDetail
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class TicketTypeRequest {

    /**
     * The JSON key "tickets" fills ticketDetails, and error implements the IResponse member.
     */
    @Serializable
    data class Response(
        @SerialName("tickets")
        val ticketDetails: List<TicketDetail>? = null,
        override val error: ResponseError? = null
    ) : IResponse
}
