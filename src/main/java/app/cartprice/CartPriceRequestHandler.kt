package app.cartprice

import auth.ApiResult
import cartprice.dto.CartPriceRequestDto
import cartprice.dto.CartPriceResponseDto

interface CartPriceRequestHandler {

    /**
     * Returns the HTTP status together with the decoded body, whatever that status is.
     */
    suspend fun getCartPrice(
        body: CartPriceRequestDto?,
        useAnonymousAuth: Boolean,
    ): ApiResult<CartPriceResponseDto>

}
