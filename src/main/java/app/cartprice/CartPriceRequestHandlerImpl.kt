/*
 * Sends a cart price request to CartPriceRoute through the Ktor client held by KtorClientProvider,
 * with the body as JSON and, when asked, the anonymous auth header marker. A success status gives
 * the decoded CartPriceResponseDto with its code; any other status gives EmptyResponse with only
 * the code.
 */
package app.cartprice

import auth.ApiResult
import auth.AuthInfoType
import auth.KtorClientProvider
import auth.setAuthInfo
import cartprice.dto.CartPriceRequestDto
import cartprice.dto.CartPriceResponseDto
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import mobileservice.cartprice.CartPriceRoute

internal class CartPriceRequestHandlerImpl(private val clientProvider: KtorClientProvider) : CartPriceRequestHandler {

    override suspend fun getCartPrice(
        body: CartPriceRequestDto?,
        useAnonymousAuth: Boolean,
    ): ApiResult<CartPriceResponseDto> {
        val client = clientProvider.client
        val httpResponse = client.request(CartPriceRoute()) {
            if (useAnonymousAuth) {
                // Only the anonymous case sets auth info here; otherwise no auth info is added to
                // the request by this method.
                setAuthInfo(AuthInfoType.UseAnonymousHeader)
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        // A non-success status comes back with its code alone, as its body need not be a
        // CartPriceResponseDto.
        if (!httpResponse.status.isSuccess()) {
            return ApiResult.EmptyResponse(httpResponse.status.value)
        }
        // Decoding is reached only after the success check, so each ResponseResult returned here
        // carries a success code.
        val response = httpResponse.body<CartPriceResponseDto>()

        return ApiResult.ResponseResult(httpResponse.status.value, response)
    }
}
