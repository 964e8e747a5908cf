/*
 * Carries the one Booking sent back for a detailed rental order, serialized under the given
 * SerialName.
 */
package rental.api

import app.rental.data.Booking
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.api.API.DetailedRentalOrder.Response")
data class DetailedRentalOrderResponse(val booking: Booking) {

    /**
     * Prints as Response, not as DetailedRentalOrderResponse.
     */
    override fun toString(): String = "Response(booking=$booking)"
}
