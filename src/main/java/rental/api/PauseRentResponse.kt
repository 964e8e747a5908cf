/*
 * Serializable response holding one Booking, encoded under a fixed serial name rather than the
 * class name.
 */
package rental.api

import app.rental.data.Booking
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.api.API.PauseRent.Response")
data class PauseRentResponse(
    val booking: Booking
) {
    companion object
}
