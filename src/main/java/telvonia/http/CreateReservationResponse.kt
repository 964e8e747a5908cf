/*
 * Reply to a reservation request: a nullable reservation plus the nullable RentalError that
 * BaseResponse requires.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.CreateReservation.Response")
data class CreateReservationResponse(
        val reservation: Reservation?,
        override val error: RentalError?
) : BaseResponse {
}
