/*
 * Serializable request carrying a ticket order id and price, with an optional payment id.
 */
package ticketing.api

@kotlinx.serialization.Serializable
data class OrderPaymentRequest (
  val ticketOrderId: Long,
  val price: Double,
  val paymentId: String? = null
)
