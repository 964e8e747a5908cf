/*
 * Prices a cart by POSTing the request DTO to the CartPriceResource path through the wrapped Ktor
 * client. It can mark the call as anonymous with a header, and returns the decoded body with the
 * status code.
 */
package de.rendavia.mobileservice.cartPrice

import de.rendavia.mobileservice.cartPrice.dto.CartPriceRequestDto
import de.rendavia.mobileservice.cartPrice.dto.CartPriceResponseDto
import de.rendavia.mobileservice.cartPrice.resource.CartPriceResource
import de.rendavia.mobileservice.core.MobileServiceKtorClient
import de.rendavia.mobileservice.core.MobileServiceResponse
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.header
import io.ktor.client.request.setBody

internal class CartPriceRequestHandlerImpl(
    private val client: MobileServiceKtorClient,
) : CartPriceRequestHandler {

    override suspend fun getCartPrice(
        dto: CartPriceRequestDto,
        anonymous: Boolean,
    ): MobileServiceResponse.ResponseResult<CartPriceResponseDto> {
        val response = client.client.post(CartPriceResource()) {
            // The header is only added when anonymous is true; otherwise no header is sent at all.
            if (anonymous) {
                header("x-rentero-anonymous", "1")
            }
            setBody(dto)
        }
        // The body is read as CartPriceResponseDto whatever the status, and paired with the
        // numeric HTTP status code.
        return MobileServiceResponse.ResponseResult(
            response.body(),
            response.status.value,
        )
    }
}
