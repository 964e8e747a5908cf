/*
 * Posts the buy DTO to the BuyResource route through the Ktor client held by ClientProvider, then
 * wraps the decoded reply with its status.
 */
package de.rendavia.mobileservice.buy

import de.rendavia.mobileservice.buy.dto.BuyRequestDto
import de.rendavia.mobileservice.buy.dto.BuyResponseDto
import de.rendavia.mobileservice.buy.resource.BuyResource
import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.header
import io.ktor.client.request.setBody

class BuyRequestHandlerImpl(private val client: ClientProvider) : BuyRequestHandler {

    override suspend fun buy(dto: BuyRequestDto?, anonymous: Boolean): MobileServiceResponse.ResponseResult<BuyResponseDto> {
        val response = client.client.post(BuyResource()) {
            if (anonymous) {
                // Only anonymous calls carry this header; other calls send none.
                header("x-rentero-anonymous", "1")
            }
            setBody(dto)
        }

        // The body is decoded as BuyResponseDto for every status, then paired with the numeric
        // code, such as 200.
        return MobileServiceResponse.ResponseResult(response.body(), response.status.value)
    }
}
