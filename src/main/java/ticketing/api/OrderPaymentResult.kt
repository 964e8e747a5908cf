package ticketing.api

/**
 *
 * @param success Bezahlvorgang erfolgreich.
 */
@kotlinx.serialization.Serializable
data class OrderPaymentResult (
  val success: Boolean,
  val redirectUrl: String? = null
)
