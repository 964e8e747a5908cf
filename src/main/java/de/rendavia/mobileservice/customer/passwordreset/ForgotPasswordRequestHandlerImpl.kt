/*
 * Sends the forgot-password request as the body of a POST to the customer password-reset resource.
 * It then wraps the decoded reply with the response's HTTP status code.
 */
package de.rendavia.mobileservice.customer.passwordreset

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.passwordreset.dto.ForgotPasswordRequestDto
import de.rendavia.mobileservice.customer.passwordreset.dto.ForgotPasswordResponseDto
import de.rendavia.mobileservice.customer.resource.CustomerResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody

class ForgotPasswordRequestHandlerImpl(
  private val client: ClientProvider
) : ForgotPasswordRequestHandler {

  override suspend fun forgotPassword(
    forgotPasswordRequest: ForgotPasswordRequestDto
  ): MobileServiceResponse.ResponseResult<ForgotPasswordResponseDto> {
    // The target path comes from the type-safe CustomerResource.PasswordReset route object, not a
    // literal URL.
    return client.client.post(CustomerResource.PasswordReset()) {
      setBody(forgotPasswordRequest)
    }.let {
      // The body is decoded whatever the status, so an error reply must still parse as
      // ForgotPasswordResponseDto; callers check the passed-on status code.
      MobileServiceResponse.ResponseResult(
            result = it.body<ForgotPasswordResponseDto>(),
            statusCode = it.status.value
        )
    }
  }
}
