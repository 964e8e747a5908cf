/*
 * Serializable request body for creating a rental order. The token is kept beside the data and
 * never goes into the serialized form.
 */
package rental.api

import app.rental.data.OperatingArea
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class CreateRentalOrderRequest(
  val providerId: String,
  val operatingArea: OperatingArea,
  val isCanceled: Boolean,
  val orderId: Long?,
  val paymentId: String?,
  val payStatus: String?,
  val payPalRequestId: String?
) {
  @Transient
  var token = ""
  fun withToken(token: String): CreateRentalOrderRequest {
    // copy() carries only constructor properties, so the new instance's token starts empty until
    // set, and the receiver keeps its own token.
    val request = copy()
    request.token = token
    return request
  }
}
