/*
 * Serializable response model for guest order validation. PayerDetails defaults to null, and Error
 * is private, so callers can see it only through toString.
 */
package app.ticket3

import app.backend2.ResponseError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.ValidateGuestOrderRequest.Response")
data class ValidateGuestOrderResponse(@SerialName("PayerDetails") val payerDetails: Payer? = null, @SerialName("Error") private val error: ResponseError?) {
  // Printed under the nested model name "Response".
  override fun toString(): String = "Response(payerDetails=$payerDetails, error=$error)"
}
