/*
 * Pairs a request path with the serializable request body and response used to fetch one
 * reservation by its id.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

object DetailedReservation {
    const val endpoint = "/Rental/DetailedReservation"

    @Serializable
    data class Payload(
        val reservationId: Long,
        val rentalProviderId: String?,
    )
    /**
     * Both fields default to null, so decoding accepts a response that omits either the
     * reservation or the error.
     */
    @Serializable
    data class Response(val reservation: Reservation? = null,
                        override val error: Error? = null): BaseResponse
}
