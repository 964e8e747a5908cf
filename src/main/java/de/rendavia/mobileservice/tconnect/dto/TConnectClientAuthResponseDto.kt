/*
 * Decodes a JSON auth response, mapping its required access_token field to accessToken.
 */
package de.rendavia.mobileservice.tconnect.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TConnectClientAuthResponseDto(
	@SerialName("access_token") val accessToken: String,
)
