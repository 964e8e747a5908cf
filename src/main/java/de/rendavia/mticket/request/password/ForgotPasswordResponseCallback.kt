/*
 * Callback contract that receives the whole result of a forgot-password request, with its
 * ForgotPasswordResponseDto payload.
 */
package de.rendavia.mticket.request.password

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.passwordreset.dto.ForgotPasswordResponseDto

interface ForgotPasswordResponseCallback {

    fun onForgotPasswordResponse(response: MobileServiceResponse.ResponseResult<ForgotPasswordResponseDto>)
}
