/*
 * Serializable reply to order creation, where the order id is required and the redirect URL may be
 * null.
 */
package rental.api

import kotlinx.serialization.Serializable

@Serializable
data class CreateRentalOrderResponse(
  val orderId: Long,
  val redirectUrl: String?
)
