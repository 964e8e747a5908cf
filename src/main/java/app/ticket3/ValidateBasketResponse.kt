/*
 * Serializable response model for basket validation. Success defaults to false when absent, and
 * the error stays private, shown only through toString.
 */
package app.ticket3

import app.backend2.ResponseError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.UpperCaseAPI

@UpperCaseAPI
@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.ValidateBasketRequest.Response")
data class ValidateBasketResponse
constructor(val success: Boolean = false, private val error: ResponseError?) {
  // Printed under the nested model name "Response".
  override fun toString(): String = "Response(success=$success, error=$error)"
}
