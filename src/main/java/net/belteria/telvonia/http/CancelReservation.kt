/*
 * Groups the endpoint path and the serializable request and response shapes for canceling a rental
 * reservation.
 */
package net.belteria.telvonia.http

object CancelReservation {
    const val endpoint = "/Rental/CancelReservation"

    @kotlinx.serialization.Serializable
    data class Payload(val reservation: Int, val rentalProviderId: String)

    @kotlinx.serialization.Serializable
    data class Response(val canceledReservation: CanceledReservation?, override val error: Error?): BaseResponse
}
