/*
 * Serializable order payment status; decoding falls back to price 0.0 and order id -1 when those
 * fields are absent.
 */
package ticketing.api

@kotlinx.serialization.Serializable
class OrderPaymentStatus (
  val price: Double = 0.0,
  val ticketOrderId: Long = -1
)
