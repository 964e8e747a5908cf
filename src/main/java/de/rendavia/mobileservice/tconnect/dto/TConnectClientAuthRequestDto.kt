package de.rendavia.mobileservice.tconnect.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for creating a client access token; carries the id of the TConnect client.
 */
@Serializable
data class TConnectClientAuthRequestDto(
	@SerialName("client_id") val clientId: String,
)
