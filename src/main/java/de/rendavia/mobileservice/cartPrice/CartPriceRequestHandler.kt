/*
 * Contract for pricing a cart: a suspending call takes the request DTO and an anonymity flag, and
 * returns the response DTO wrapped in a result.
 */
package de.rendavia.mobileservice.cartPrice

import de.rendavia.mobileservice.cartPrice.dto.CartPriceRequestDto
import de.rendavia.mobileservice.cartPrice.dto.CartPriceResponseDto
import de.rendavia.mobileservice.core.MobileServiceResponse

public interface CartPriceRequestHandler {

    public suspend fun getCartPrice(
        dto: CartPriceRequestDto,
        anonymous: Boolean
    ): MobileServiceResponse.ResponseResult<CartPriceResponseDto>
}
