/*
 * Contract for logging in and out of the mobile service: login yields a parsed result, logout only
 * a status.
 */
package de.rendavia.mobileservice.login

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.login.dto.LoginRequestDto
import de.rendavia.mobileservice.login.dto.LoginResponseDto

interface LoginRequestHandler {
    /**
     * The request dto may be null.
     */
    suspend fun login(dto: LoginRequestDto?): MobileServiceResponse.ResponseResult<LoginResponseDto>

    suspend fun logout(): MobileServiceResponse.EmptyResponse
}
