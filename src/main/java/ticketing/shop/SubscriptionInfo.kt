/*
 * Groups three optional subscription dates, each typed as Length.
 */
package ticketing.shop

import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All default to null, so missing keys still decode; billingData is stored under the key
 * BillingDate.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.shop.SubscriptionInfo")
data class SubscriptionInfo(
    @SerialName("TerminationDate")
    val terminationDate: Length? = null,
    @SerialName("BarcodeGenerateDate")
    val barcodeGenerateDate: Length? = null,
    @SerialName("BillingDate")
    val billingData: Length? = null
)
