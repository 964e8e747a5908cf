/*
 * Serializable login request body that wraps exactly one AuthorizationCredentialsDto.
 */
package login.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequestDto(
    val credentials: AuthorizationCredentialsDto,
)
