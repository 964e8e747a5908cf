/*
 * Serializable DTO carrying one token, read from and written to the JSON key paypal_token.
 */
package de.rendavia.mobileservice.payment.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParametersDto(
    @SerialName("paypal_token")
    val paypal_token: String
)
