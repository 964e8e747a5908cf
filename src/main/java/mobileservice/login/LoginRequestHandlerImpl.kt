/*
 * Implements login and logout as JSON POST requests through the Ktor client obtained from
 * MobileServiceKtorClient, and wraps the HTTP status in an ApiResult.
 */
package mobileservice.login

import auth.ApiResult
import auth.AuthType
import auth.MobileServiceKtorClient
import auth.setAuthType
import auth.setAuthorizationToken
import app.resource.LoginRoute
import app.resource.LogoutRoute
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import login.dto.LoginRequestDto
import login.dto.LoginResponseDto

internal class LoginRequestHandlerImpl(
    private val client: MobileServiceKtorClient
) : LoginRequestHandler {

    override suspend fun logout(): ApiResult<*> {

        val result = client.getClient().post(LogoutRoute()) {
            setAuthorizationToken()
            contentType(ContentType.Application.Json)
            // Logout sends an empty JSON object as its body and returns only the HTTP status code,
            // without reading the response body.
            setBody("{}")
        }
        return ApiResult.Status(result.status.value)
    }

    override suspend fun login(request: LoginRequestDto?): ApiResult<*> {

        val result = client.getClient().post(LoginRoute()) {
            setAuthType(AuthType.NoAuth)
            setAuthorizationToken()
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // The body is decoded as LoginResponseDto whatever the status code, so a response body
        // that does not match makes body() throw instead of returning a result.
        val response: LoginResponseDto = result.body()
        // The status code, the decoded body and every response header entry are passed back
        // together in one result.
        return ApiResult.AuthorizationEndpointResult(
            result.status.value,
            response,
            result.headers.entries()
        )
    }
}
