/*
 * Sends sync requests through the client from KtorClientProvider: sync targets SyncRoute and sync2
 * targets SyncRoute2, each building the request the same way with a JSON body and an optional
 * anonymous auth marker. Neither checks the status, so the body is always decoded as
 * SyncResponseDto and returned in a ResponseResult with the status code.
 */
package app.sync

import app.sync.dto.SyncRequestDto
import app.sync.dto.SyncResponseDto
import auth.ApiResult
import auth.AuthInfoType
import auth.KtorClientProvider
import auth.setAuthInfo
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import mobileservice.sync.SyncRoute
import mobileservice.sync.SyncRoute2

internal class SyncRequestHandlerImpl(
    private val client: KtorClientProvider,
) {
    suspend fun sync(
        body: SyncRequestDto?,
        useAnonymousAuth: Boolean,
    ): ApiResult<SyncResponseDto> {
        // The local val shadows the constructor field named client, so the provider stays
        // reachable only until this line.
        val client = client.httpClient()
        val httpResponse = client.request(SyncRoute()) {
            if (useAnonymousAuth) {
                setAuthInfo(AuthInfoType.UseAnonymousHeader)
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        val response = httpResponse.body<SyncResponseDto>()

        return ApiResult.ResponseResult(httpResponse.status.value, response)
    }

    suspend fun sync2(
        body: SyncRequestDto?,
        useAnonymousAuth: Boolean,
    ): ApiResult<SyncResponseDto> {
        val client = client.httpClient()
        val httpResponse = client.request(SyncRoute2()) {
            if (useAnonymousAuth) {
                setAuthInfo(AuthInfoType.UseAnonymousHeader)
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        // As in sync, a non-success status still reaches this decode.
        val response = httpResponse.body<SyncResponseDto>()

        return ApiResult.ResponseResult(httpResponse.status.value, response)
    }

}
