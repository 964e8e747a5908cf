/*
 * Serializable reply from the password-reset endpoint, holding an optional, mutable server
 * message.
 */
package de.rendavia.mobileservice.customer.passwordreset.dto

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordResponseDto(
  var message: String?
)
