/*
 * Groups the request payload, response shape and endpoint path for the unpause-rent call.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object UnpauseRent {

    @Serializable
    data class Payload(
        val rentalOrderId: Long,
        val rentalProviderId: String?
    )

    @Serializable
    data class Response(
        val booking: Booking? = null,
        override val error: Error?
    ) : BaseResponse

    const val endpoint = "/Rental/UnpauseRent"
}
