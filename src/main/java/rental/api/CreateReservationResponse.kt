/*
 * Carries the one Reservation sent back when a reservation is created, serialized under the given
 * SerialName.
 */
package rental.api

import app.rental.data.Reservation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.api.API.CreateReservation.Response")
data class CreateReservationResponse(val reservation: Reservation) {

    /**
     * Prints as Response, not as the class name.
     */
    override fun toString(): String = "Response(reservation=$reservation)"
}
