package de.rendavia.mobileservice.cartPrice.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Init parameters Dto to request a google pay order.
 *
 */
@Serializable
data class InitParametersGooglePayDto(
        override val type: String,
        val gateway: String,
        val gatewayMerchantId: String,
        val merchantId: String,
        val merchantName: String,
        val currency: String,
        @SerialName("supportedCardNetworks")
        val cardNetworks: List<String>
): InitParametersDto()
