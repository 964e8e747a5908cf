/*
 * Serializable InitParametersDto subtype holding a type and an optional redirect URI, read from
 * the JSON key mobilePayAppRedirectUri.
 */
package de.rendavia.mobileservice.cartPrice.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class InitParametersMobilePayDto(override val type: String,
                                               @SerialName("mobilePayAppRedirectUri") val redirectUri: String? = null) : InitParametersDto()
