/*
 * Declares the suspend contract for asking the backend to start a password reset, giving back the
 * parsed reply together with the HTTP status code.
 */
package de.rendavia.mobileservice.customer.passwordreset

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.passwordreset.dto.ForgotPasswordRequestDto
import de.rendavia.mobileservice.customer.passwordreset.dto.ForgotPasswordResponseDto

interface ForgotPasswordRequestHandler {
  suspend fun forgotPassword(
    forgotPasswordRequest: ForgotPasswordRequestDto
  ): MobileServiceResponse.ResponseResult<ForgotPasswordResponseDto>
}
