/*
 * Models a tariff area reply, where the JSON "tickets" array becomes a TicketDetail list alongside
 * an optional error.
 */
package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.TicketDetail
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class TariffAreaRequest {

    /**
     * Null defaults let either key be missing, and the error field fulfils IResponse.
     */
    @Serializable
    data class Response(
        @SerialName("tickets")
        val ticketDetails: List<TicketDetail>? = null,
        override val error: ResponseError? = null
    ) : IResponse

}
