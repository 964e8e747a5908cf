/*
 * Groups the request payload, response type and endpoint path for a historic rentals call.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object HistoricRentals {
    @Serializable
    data class Payload(
        val rentalProviderId: List<String>?,
        val maxNumber: Int,
        val index: Int
    )

    /**
     * Bookings and the overridden error are both nullable, so either may be absent.
     */
    @Serializable
    data class Response(val bookings: List<Booking>?, override val error: Error?) : BaseResponse

    const val endpoint = "/Rental/HistoricRentals"
}
