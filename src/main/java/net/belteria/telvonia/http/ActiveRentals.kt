/*
 * Groups the endpoint path, request payload and response shape for the active-rentals call.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object ActiveRentals {

    const val endpoint = "/Rental/ActiveRentals"

    @Serializable
    data class Payload(val rentalProviderId: List<String>?, val maxNumber: Int, val index: Int)

    /**
     * Both bookings and error are nullable, so callers must handle either being absent.
     */
    @Serializable
    data class Response(
        val bookings: List<Booking>?,
        override val error: Error?
    ) : BaseResponse
}
