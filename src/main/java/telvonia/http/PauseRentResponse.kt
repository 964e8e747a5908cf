/*
 * Serializable reply to a pause request, carrying the booking and the error that BaseResponse
 * exposes.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.PauseRent.Response")
data class PauseRentResponse(
    val booking: Booking? = null,
    override val error: RentalError?
): BaseResponse {
    /**
     * Prints under the short label Response rather than the class name.
     */
    override fun toString(): String = "Response(booking=$booking, error=$error)"
}
