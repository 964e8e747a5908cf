/*
 * Serializable login request body carrying only the authorization credentials.
 */
package de.rendavia.mobileservice.login.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequestDto(
    val credentials: AuthorizationCredentialsDto,
)
