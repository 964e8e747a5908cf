/*
 * Contract for posting a purchase request and getting back the HTTP status with the decoded reply.
 */
package app.buy

import auth.ApiResult
import buy.dto.BuyRequest
import buy.dto.BuyResponseDto

interface BuyRequestHandler {
    suspend fun buy(
        request: BuyRequest?,
        useAnonymousHeader: Boolean = false
    ): ApiResult.ResponseResult<BuyResponseDto>
}
