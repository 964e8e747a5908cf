/*
 * Serializable result of creating a rental order, with its error exposed through BaseResponse.
 */
package telvonia.http

import telvonia.RentalError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.CreateRentalOrder.Response")
data class CreateRentalOrderResponse(
    val rentalOrderId: Long = 0,
    val redirectUrl: String? = null,
    override val error: RentalError? = null,
) : BaseResponse
