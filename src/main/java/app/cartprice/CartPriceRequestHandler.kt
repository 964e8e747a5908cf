package app.cartprice

import auth.ApiResult
import cartprice.dto.CartPriceRequestDto
import cartprice.dto.CartPriceResponseDto

interface CartPriceRequestHandler {

    /**
     * Returns the HTTP status together with the decoded body; a non-success status comes back as
     * an EmptyResponse with its code.
     */
    suspend fun getCartPrice(
        body: CartPriceRequestDto?,
        useAnonymousAuth: Boolean,
    ): ApiResult<CartPriceResponseDto>

}
