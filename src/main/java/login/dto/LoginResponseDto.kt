/*
 * Serializable login response; both fields have defaults, so JSON missing either key still
 * decodes.
 */
package login.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginResponseDto(
    @SerialName("authorization_types")
    val authorizationTypes: List<AuthorizationDto> = emptyList(),
    val message: String = ""
)
