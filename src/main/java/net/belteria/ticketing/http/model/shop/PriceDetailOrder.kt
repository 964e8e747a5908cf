/*
 * Serializable request and response bodies: Payload sends one id under the JSON key Id, and
 * Response returns optional ticket details alongside an error.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class PriceDetailOrder {
    @Serializable
    data class Payload(
        @SerialName("Id")
        val id: String
    )

    /**
     * Ticket defaults to null when absent, while Error has no default and must be passed
     * explicitly on construction.
     */
    @Serializable
    data class Response(
        @SerialName("Ticket")
        val ticketDetails: CiBoTicketDetails? = null,
        @SerialName("Error")
        override val error: ResponseError?
    ) : IResponse
}
