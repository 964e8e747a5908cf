/*
 * Serializable reply holding only a RentalError, which defaults to null so a bare instance carries
 * none.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.example.telvonia.http.UpdateBooking.Response")
data class UpdateBookingResponse(
    override val error: RentalError? = null
): BaseResponse
