package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the class name, is the wire identity; reservations and error are nullable
 * but have no default, so both keys are expected.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.ActiveReservations.Response")
data class ActiveReservationsResponse(
    val reservations: List<Reservation>?,
    override val error: RentalError?
) : BaseResponse {

    // Printed under the short name used in the serial name.
    override fun toString(): String = "Response(reservations=$reservations, error=$error)"
}
