/*
 * Defines the suspending operations a TConnect client must provide. Each result comes back wrapped
 * in MobileServiceResponse.ResponseResult, typed with the response DTO that the operation
 * produces.
 */
package de.rendavia.mobileservice.tconnect

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.core.model.LayoutBlockDto
import de.rendavia.mobileservice.tconnect.dto.TConnectAuthorizeRequestDto
import de.rendavia.mobileservice.tconnect.dto.TConnectAuthorizeResponseDto
import de.rendavia.mobileservice.tconnect.dto.TConnectClientAuthRequestDto
import de.rendavia.mobileservice.tconnect.dto.TConnectClientAuthResponseDto
import de.rendavia.mobileservice.tconnect.dto.TConnectListResponseDto

/**
 * Every request body is nullable; a null body is passed on to the request as it is.
 */
interface TConnectRequestHandler {

    suspend fun getTConnectList(): MobileServiceResponse.ResponseResult<TConnectListResponseDto>

    /**
     * Returns the same list response type as getTConnectList rather than a separate revoke result
     * type.
     */
    suspend fun revokeAccess(layoutBlockDto: LayoutBlockDto?): MobileServiceResponse.ResponseResult<TConnectListResponseDto>

    suspend fun authorize(dto: TConnectAuthorizeRequestDto?): MobileServiceResponse.ResponseResult<TConnectAuthorizeResponseDto>

    /**
     * This interface enforces no call order between authorize and createAccessToken;
     * implementations decide any dependency.
     */
    suspend fun createAccessToken(dto: TConnectClientAuthRequestDto?): MobileServiceResponse.ResponseResult<TConnectClientAuthResponseDto>
}
