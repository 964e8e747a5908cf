/*
 * Serializable named authorization entry with a type and one header; LoginResponseDto lists these.
 */
package login.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthorizationDto(
    val name: String,
    val type: String,
    val header: AuthorizationHeaderDto,
)
