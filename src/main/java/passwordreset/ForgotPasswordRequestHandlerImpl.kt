/*
 * Sends a forgot-password request as a JSON POST to the customer password-reset resource and
 * returns the decoded reply. The HTTP client is taken from the provider on every call.
 */
package passwordreset

import auth.AuthType
import auth.KtorClientProvider
import auth.ResponseResult
import auth.setAuthInfo
import customer.CustomerResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import passwordreset.dto.ForgotPasswordRequest
import passwordreset.dto.ForgotPasswordResponseDto

internal class ForgotPasswordRequestHandlerImpl(private val client: KtorClientProvider) : ForgotPasswordRequestHandler {

    override suspend fun forgotPassword(forgotPasswordRequest: ForgotPasswordRequest?): ResponseResult<ForgotPasswordResponseDto> {
        val httpClient = client.client
        val response = httpClient.post(CustomerResource.PasswordReset()) {
            // The request goes out under AuthType.NoAuth.
            setAuthInfo(AuthType.NoAuth)
            contentType(ContentType.Application.Json)
            setBody(forgotPasswordRequest)
        }
        // The reply body is deserialized straight into the DTO.
        val body: ForgotPasswordResponseDto = response.body()
        // The raw HTTP status code is passed along with the body inside Success.
        return ResponseResult.Success(response.status.value, body)
    }
}
