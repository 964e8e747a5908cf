/*
 * Implements the T-Connect calls over Ktor. Each method builds one HttpRequestBuilder, sends it
 * through the wrapped HttpClient, and packs the status code and decoded body into an ApiResult.
 * URLs come from typed resource classes rendered with the Resources plugin's format, so that
 * plugin must be installed on the client. The body is decoded as the expected DTO whatever the
 * status code, and no exception is caught here.
 */
package tconnect

import app.content.model.LayoutBlockDto
import auth.ApiResult
import auth.MobileServiceKtorClient
import io.ktor.client.call.body
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.NullBody
import io.ktor.http.contentType
import io.ktor.resources.href
import io.ktor.util.reflect.typeInfo
import tconnect.dto.TConnectAuthorizeRequestDto
import tconnect.dto.TConnectAuthorizeResponseDto
import tconnect.dto.TConnectListResponseDto
import tconnect.resource.AuthorizeResource
import tconnect.resource.ListResource
import tconnect.resource.RevokeResource

public class TConnectRequestHandlerImpl(
    private val client: MobileServiceKtorClient,
) : TConnectRequestHandler {
    override public suspend fun revokeAccess(body: LayoutBlockDto?): ApiResult.ResponseResult<TConnectListResponseDto> {
        val requestBuilder = HttpRequestBuilder().also {
            // href writes the resource's path into the builder's URL. plugin(Resources) throws if
            // the client does not have that plugin installed.
            href(client.client.plugin(Resources).resourcesFormat, RevokeResource.serializer(), RevokeResource(), it.url)
            it.contentType(ContentType.Application.Json)
            // A null body becomes NullBody, so the POST carries the JSON content type but no
            // payload. typeInfo names the type the serializer should use.
            it.setBody(
                body ?: NullBody,
                typeInfo<LayoutBlockDto>(),
            )
            it.method = HttpMethod.Post
        }

        val response: HttpResponse = client.client.request(requestBuilder)
        return ApiResult.ResponseResult(
            status = response.status.value,
            body = response.body<TConnectListResponseDto>(),
        )
    }

    override public suspend fun getTConnectList(): ApiResult.ResponseResult<TConnectListResponseDto> {
        val requestBuilder = HttpRequestBuilder().also {
            href(client.client.plugin(Resources).resourcesFormat, ListResource.serializer(), ListResource(), it.url)
            // A GET request needs no content type or body.
            it.method = HttpMethod.Get
        }

        val response: HttpResponse = client.client.request(requestBuilder)
        return ApiResult.ResponseResult(
            status = response.status.value,
            body = response.body<TConnectListResponseDto>(),
        )
    }

    override public suspend fun authorize(
        body: TConnectAuthorizeRequestDto?,
    ): ApiResult.AuthorizationEndpointResult<TConnectAuthorizeResponseDto> {
        val requestBuilder = HttpRequestBuilder().also {
            href(client.client.plugin(Resources).resourcesFormat, AuthorizeResource.serializer(), AuthorizeResource(), it.url)
            it.contentType(ContentType.Application.Json)
            it.setBody(
                body ?: NullBody,
                typeInfo<TConnectAuthorizeRequestDto>(),
            )
            it.method = HttpMethod.Post
        }

        val response: HttpResponse = client.client.request(requestBuilder)
        // Unlike the other calls, this result also keeps every response header, as entries mapping
        // each name to its list of values.
        return ApiResult.AuthorizationEndpointResult(
            status = response.status.value,
            body = response.body<TConnectAuthorizeResponseDto>(),
            headers = response.headers.entries(),
        )
    }
}
