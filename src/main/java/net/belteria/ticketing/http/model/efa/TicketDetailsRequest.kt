/*
 * Holds the decoded reply of a ticket detail lookup: one detail taken from the "ticket" key, plus
 * an optional error.
 */
package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.TicketDetail
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class TicketDetailsRequest {

    /**
     * The null defaults let either key be absent when decoding.
     */
    @Serializable
    data class Response(
        @SerialName("ticket")
        val ticketDetail: TicketDetail? = null,

        override val error: ResponseError? = null,
    ) : IResponse
}
