/*
 * Serializable username and password pair, sent as the credentials of LoginRequestDto.
 */
package login.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthorizationCredentialsDto(
    val password: String,
    val username: String,
)
