/*
 * POSTs the request DTO to the path that ReceiptResource describes, using the Ktor resources
 * plugin. It then decodes the response body as a ReceiptResponseDto and pairs it with the status
 * code.
 */
package de.rendavia.mobileservice.receipt

import de.rendavia.mobileservice.core.MobileServiceKtorClient
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.receipt.dto.ReceiptRequestDto
import de.rendavia.mobileservice.receipt.dto.ReceiptResponseDto
import de.rendavia.mobileservice.receipt.resource.ReceiptResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody

internal class ReceiptRequestHandlerImpl(
    private val client: MobileServiceKtorClient,
) : ReceiptRequestHandler {

    override suspend fun getReceipt(
        receiptRequest: ReceiptRequestDto,
    ): MobileServiceResponse.ResponseResult<ReceiptResponseDto> {
        val response = client.client.post(resource = ReceiptResource()) {
            // The client's configured body conversion turns the DTO into the request body.
            setBody(receiptRequest)
        }
        return MobileServiceResponse.ResponseResult(
            result = response.call.body<ReceiptResponseDto>(),
            statusCode = response.status.value
        )
    }
}
