/*
 * Holds the endpoint path and the kotlinx-serializable request and response models for listing
 * active rental reservations.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object ActiveReservations {
    const val endpoint = "/Rental/ActiveReservations"

    @Serializable
    data class Payload(
        val rentalProviderId: List<String>?,
        val maxNumber: Int,
        val index: Int,
    )

    /**
     * Response implements BaseResponse, so callers can read error through the sealed interface.
     */
    @Serializable
    data class Response(
        val reservations: List<Reservation>?,
        override val error: Error?,
    ) : BaseResponse
}
