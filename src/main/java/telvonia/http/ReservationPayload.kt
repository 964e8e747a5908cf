/*
 * Serializable request payload naming one reservation by id, with optional provider id.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.DetailedReservation.Payload")
data class ReservationPayload(
    val reservationId: Long,
    val rentalProviderId: String?
) {
    /**
     * Shortens the printed name to Payload.
     */
    override fun toString(): String =
        "Payload(reservationId=$reservationId, rentalProviderId=$rentalProviderId)"

    companion object;
}
