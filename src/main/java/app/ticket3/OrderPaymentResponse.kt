/*
 * Carries a payment reply: a success flag, an optional redirect URL and an error, keyed by
 * property names.
 */
package app.ticket3

import app.backend2.ResponseError
import kotlinx.serialization.Serializable
import ticketing.TicketComponent

/**
 * An absent success field decodes as false.
 */
@TicketComponent
@Serializable
data class OrderPaymentResponse(
        val success: Boolean = false,
        val redirectUrl: String? = null,
        val error: ResponseError?
)
