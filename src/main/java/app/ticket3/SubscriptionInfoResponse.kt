/*
 * Serializable response model for the subscription info request, read from the keys
 * TerminationDate, BarcodeGenerateDate, BillingDate and Error. Each Length field defaults to null
 * when absent, and the error is private to the class.
 */
package app.ticket3

import app.backend2.ResponseError
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.SubscriptionInfoRequest.Response")
data class SubscriptionInfoResponse
constructor(@SerialName("TerminationDate") val terminationDate: Length? = null, @SerialName("BarcodeGenerateDate") val barcodeGenerateDate: Length? = null, @SerialName("BillingDate") val billingDate: Length? = null, @SerialName("Error") private val error: ResponseError?) {
  // Lets callers build a response without an error. The primary constructor has no default for
  // error, so a three-argument call resolves here and sets error to null.
  constructor(terminationDate: Length? = null, barcodeGenerateDate: Length? = null, billingDate: Length? = null): this(terminationDate = terminationDate, barcodeGenerateDate = barcodeGenerateDate, billingDate = billingDate, error = null)

  // Printed under the nested model name "Response".
  override fun toString(): String =
    "Response(terminationDate=$terminationDate, barcodeGenerateDate=$barcodeGenerateDate, billingDate=$billingDate, error=$error)"
}
