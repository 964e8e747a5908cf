/*
 * Carries the username submitted when requesting a password reset, serialized with
 * kotlinx.serialization under a fixed serial name.
 */
package passwordreset.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.customer.passwordreset.dto.ForgotPasswordRequestDto")
data class ForgotPasswordRequestDto(
    val username: String
)
