/*
 * Pairs a rental status with a booking that may be null, serialized under a fixed name, and prints
 * both in toString.
 */
package rental.api

import app.rental.data.Booking
import app.rental.data.RentalStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.api.API.State.Response")
data class StateResponse(
    val state: RentalStatus,
    val rental: Booking?
) {

    override fun toString(): String {
        return "Response(state=$state, rental=$rental)"
    }
}
