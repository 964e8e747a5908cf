/*
 * Declares suspending login and logout calls that return API results.
 */
package mobileservice.login

import auth.ApiResult
import login.dto.LoginRequestDto

internal interface LoginRequestHandler {

    suspend fun logout(): ApiResult<*>

    suspend fun login(request: LoginRequestDto?): ApiResult<*>

}
