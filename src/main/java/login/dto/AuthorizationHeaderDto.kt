/*
 * Serializable header name, type and value, nested inside each AuthorizationDto.
 */
package login.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthorizationHeaderDto(
    val name: String,
    val type: String,
    val value: String
)
