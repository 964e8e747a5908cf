/*
 * Holds the settings for starting a Google Pay payment: gateway, merchant IDs and name, currency
 * and accepted card networks.
 */
package cartprice.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This fully qualified serial name tags the type in polymorphic JSON, and cardNetworks is read and
 * written under the key supportedCardNetworks.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.cartPrice.dto.InitParametersGooglePayDto")
data class InitParametersGooglePayDto(
    val type: String,
    val gateway: String,
    val gatewayMerchantId: String,
    val merchantId: String,
    val merchantName: String,
    val currency: String,
    @SerialName("supportedCardNetworks")
    val cardNetworks: List<String>
) : SerializableRoot() {
    companion object
}
