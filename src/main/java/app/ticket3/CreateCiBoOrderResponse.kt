/*
 * Serializable response to creating an order, with an order id, an optional redirect URL and an
 * optional error, keyed by the property names.
 */
package app.ticket3

import app.backend2.ResponseError
import ticketing.TicketComponent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@TicketComponent
@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.CreateCiBoOrderRequest.Response")
data class CreateCiBoOrderResponse(
  val orderId: Long = 0,
  val redirectUrl: String? = null,
  val error: ResponseError?,
) {
  /**
   * Gives a no-argument form, since error has no default; it yields orderId 0 and two nulls.
   */
  constructor() : this(0, null, null)

  companion object;
}
