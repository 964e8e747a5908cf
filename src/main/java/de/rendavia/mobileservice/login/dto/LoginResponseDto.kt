/*
 * Serializable login response holding the offered authorization types and a message.
 */
package de.rendavia.mobileservice.login.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginResponseDto(
    @SerialName("authorization_types")
    val authorizationTypes: List<AuthorizationDto> = emptyList(),
    @SerialName("message")
    val message: String = "",
)
