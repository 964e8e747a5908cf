/*
 * Serialized reply to ending a booking: the booking defaults to null, while error has no default,
 * so decoding needs its key even when its value is null.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.EndRent.Response")
data class EndRentResponse (
    /** Contains information about the terminated booking. */
    val booking: Booking? = null,
    override val error: RentalError?,
) : BaseResponse {
    override fun toString(): String = "Response(booking=$booking, error=$error)"
}
