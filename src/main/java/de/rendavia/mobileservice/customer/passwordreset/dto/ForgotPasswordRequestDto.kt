/*
 * Serializable payload carrying only the username whose password reset is requested.
 */
package de.rendavia.mobileservice.customer.passwordreset.dto

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordRequestDto(
  val username: String
)
