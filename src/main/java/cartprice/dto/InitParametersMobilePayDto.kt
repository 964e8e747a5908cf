/*
 * Holds the settings for a MobilePay payment: a type and an optional app redirect URI.
 */
package cartprice.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * redirectUri defaults to null, so input without mobilePayAppRedirectUri still decodes.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.cartPrice.dto.InitParametersMobilePayDto")
data class InitParametersMobilePayDto(
    val type: String,
    @SerialName("mobilePayAppRedirectUri")
    val redirectUri: String? = null
) : SerializableRoot() {
    companion object
}
