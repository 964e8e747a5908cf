/*
 * Serializable request payload and reply for cancelling by ticket id; the reply exposes its error
 * through IResponse.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class CancelSubscriptionRequest {

    @Serializable
    data class Payload(
        @SerialName("TicketId") val ticketId: Long
    )

    /**
     * Success reads as false when the field is missing from the reply.
     */
    @Serializable
    data class Response(
        @SerialName("Success") val success: Boolean = false,
        @SerialName("Error") override val error: ResponseError?
    ) : IResponse
}
