/*
 * Implements login and logout as POST requests through the Ktor client held by
 * MobileServiceKtorClient, addressed by LoginResource routes. Login decodes the reply into
 * LoginResponseDto and wraps it with the HTTP status and a header flag, while logout returns only
 * the status.
 */
package de.rendavia.mobileservice.login

import de.rendavia.mobileservice.core.MobileServiceKtorClient
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.login.dto.LoginRequestDto
import de.rendavia.mobileservice.login.dto.LoginResponseDto
import de.rendavia.mobileservice.login.resource.LoginResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod

class LoginRequestHandlerImpl(private val client: MobileServiceKtorClient) : LoginRequestHandler {
    override suspend fun login(dto: LoginRequestDto?): MobileServiceResponse.ResponseResult<LoginResponseDto> {
        // The resource object, not a string URL, supplies the request path.
        val httpResponse = client.client.request(LoginResource.LOGIN()) {
            setBody(dto)
            method = HttpMethod.Post
        }
        // The body is decoded before the status is looked at, so every reply, error replies
        // included, must deserialize as LoginResponseDto.
        val responseDto = httpResponse.body<LoginResponseDto>()

        // The status is passed on unchecked; callers judge success from it. The dynamic-content
        // flag is true only when some value of its header is exactly "1".
        return MobileServiceResponse.ResponseResult(responseDto, httpResponse.status.value,
            httpResponse.headers.getAll("X-Eos-Dynamic-Content-Required")?.contains("1") == true)

    }

    override suspend fun logout(): MobileServiceResponse.EmptyResponse {
        val httpResponse = client.client.request(LoginResource.LOGOUT()) {
            // The body is an empty JSON object string, and the reply body is never read.
            setBody("{}")
            method = HttpMethod.Post
        }
        return MobileServiceResponse.EmptyResponse(httpResponse.status.value)
    }
}
