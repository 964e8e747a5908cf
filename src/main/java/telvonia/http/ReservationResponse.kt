/*
 * Serializable response to a detailed reservation request, carrying the Reservation or an error.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.DetailedReservation.Response")
data class ReservationResponse(
    val reservation: Reservation? = null,
    override val error: RentalError? = null
) : BaseResponse {
    override fun toString(): String = "Response(reservation=$reservation, error=$error)"

    companion object;
}
