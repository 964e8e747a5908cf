/*
 * Sends each TConnect operation as a POST through the Ktor client inside MobileServiceKtorClient,
 * with the route taken from a TConnectResource class. Each method decodes the response body into
 * its DTO and pairs it with the numeric HTTP status in a ResponseResult. The methods share no
 * state beyond the client and can be called in any order.
 */
package de.rendavia.mobileservice.tconnect

import de.rendavia.mobileservice.core.MobileServiceKtorClient
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.core.model.LayoutBlockDto
import de.rendavia.mobileservice.tconnect.dto.TConnectAuthorizeRequestDto
import de.rendavia.mobileservice.tconnect.dto.TConnectAuthorizeResponseDto
import de.rendavia.mobileservice.tconnect.dto.TConnectClientAuthRequestDto
import de.rendavia.mobileservice.tconnect.dto.TConnectClientAuthResponseDto
import de.rendavia.mobileservice.tconnect.dto.TConnectListResponseDto
import de.rendavia.mobileservice.tconnect.resource.TConnectResource

import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody

/**
 * Takes the wrapper rather than a raw HttpClient; every call reaches Ktor through client.client.
 */
class TConnectRequestHandlerImpl(private val client: MobileServiceKtorClient) :
    TConnectRequestHandler {

    /**
     * No status check happens here; the code is copied into the result beside the body decoded as
     * TConnectAuthorizeResponseDto.
     */
    override suspend fun authorize(dto: TConnectAuthorizeRequestDto?):
            MobileServiceResponse.ResponseResult<TConnectAuthorizeResponseDto> =
        client.client.post(TConnectResource.Authorize()) { setBody(dto) }
            .let { response ->
                MobileServiceResponse.ResponseResult(
                    response.body<TConnectAuthorizeResponseDto>(),
                    response.status.value
                )
            }

    /**
     * Has no request DTO, so the literal text {} is sent as the body.
     */
    override suspend fun getTConnectList():
            MobileServiceResponse.ResponseResult<TConnectListResponseDto> =
        client.client.post(TConnectResource.List()) { setBody("{}") }
            .let { response ->
                MobileServiceResponse.ResponseResult(
                    response.body<TConnectListResponseDto>(),
                    response.status.value
                )
            }

    /**
     * The reply is decoded as the same list DTO that getTConnectList returns.
     */
    override suspend fun revokeAccess(layoutBlockDto: LayoutBlockDto?):
            MobileServiceResponse.ResponseResult<TConnectListResponseDto> =
        client.client.post(TConnectResource.Revoke()) { setBody(layoutBlockDto) }
            .let { response ->
                MobileServiceResponse.ResponseResult(
                    response.body<TConnectListResponseDto>(),
                    response.status.value
                )
            }

    /**
     * Same shape as authorize, but the body is decoded as TConnectClientAuthResponseDto.
     */
    override suspend fun createAccessToken(dto: TConnectClientAuthRequestDto?):
            MobileServiceResponse.ResponseResult<TConnectClientAuthResponseDto> =
        client.client.post(TConnectResource.CreateAccessToken()) { setBody(dto) }
            .let { response ->
                MobileServiceResponse.ResponseResult(
                    response.body<TConnectClientAuthResponseDto>(),
                    response.status.value
                )
            }
}
