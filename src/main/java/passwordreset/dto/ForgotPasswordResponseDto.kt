/*
 * Holds the reply to a password reset request; its message is nullable, so it may be absent from
 * the reply.
 */
package passwordreset.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.customer.passwordreset.dto.ForgotPasswordResponseDto")
data class ForgotPasswordResponseDto(
    val message: String?
)
