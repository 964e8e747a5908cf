/*
 * Declares the suspend contract for sending a forgot-password request and getting back a typed
 * result.
 */
package passwordreset

import auth.ResponseResult
import passwordreset.dto.ForgotPasswordRequest
import passwordreset.dto.ForgotPasswordResponseDto

internal interface ForgotPasswordRequestHandler {
    suspend fun forgotPassword(forgotPasswordRequest: ForgotPasswordRequest?): ResponseResult<ForgotPasswordResponseDto>
}
