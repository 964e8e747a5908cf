/*
 * Decoded rental result holding a status code, an optional booking and an optional error exposed
 * through BaseResponse.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
internal data class RentalResponse(
    @JsonNames("Status")
    val state: Int,
    @JsonNames("Rental")
    val booking: Booking?,
    override val error: RentalError?
) : BaseResponse {
    override fun toString(): String = "Response(state=$state, booking=$booking, error=$error)"
}
