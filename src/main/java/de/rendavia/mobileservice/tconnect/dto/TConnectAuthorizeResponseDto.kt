/*
 * Decoded authorization answer, with its snake_case keys mapped to camelCase properties.
 */
package de.rendavia.mobileservice.tconnect.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * isPersonalDataMissing falls back to false when absent; the other four fields are required.
 */
@Serializable
data class TConnectAuthorizeResponseDto(
    @SerialName("access_token")
    val accessToken: String,
    val email: String,
    @SerialName("first_name")
    val firstName: String,
    @SerialName("last_name")
    val lastName: String,
    val isPersonalDataMissing: Boolean = false,
)
