/*
 * Carries a payment-status reply with price, ticket order id and error, keyed by property names.
 */
package app.ticket3

import app.backend2.ResponseError
import kotlinx.serialization.Serializable
import ticketing.TicketComponent

/**
 * Absent fields fall back to 0.0 and -1L, so a missing id reads the same as an explicit -1.
 */
@TicketComponent
@Serializable
data class OrderPaymentStatusResponse (
        val price: Double = 0.0,
        val ticketOrderId: Long = -1L,
        val error: ResponseError?
)
