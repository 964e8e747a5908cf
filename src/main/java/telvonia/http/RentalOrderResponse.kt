/*
 * Serializable response to a detailed rental order request, carrying the Booking or an error.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.DetailedRentalOrder.Response")
data class RentalOrderResponse(
    val rentalOrder: Booking? = null,
    override val error: RentalError? = null
) : BaseResponse {
    override fun toString(): String = "Response(rentalOrder=$rentalOrder, error=$error)"

    companion object;
}
