/*
 * Implements the payment contract over the Ktor client held by KtorClientProvider, using type-safe
 * PaymentResource routes. Write operations POST their request DTO as JSON, while the list uses a
 * GET. Each method suspends until the response arrives, then returns its status code and the
 * decoded body together in ApiResult.ResponseResult.
 */
package app.payment3

import auth.ApiResult
import auth.KtorClientProvider
import app.payment.resource.PaymentResource
import payment.dto.PaymentAddRequestDto
import payment.dto.PaymentAddResponseDto
import payment.dto.PaymentListResponseDto
import payment.dto.PaymentRemoveRequestDto
import payment.dto.PaymentRemoveResponseDto
import payment.dto.PaymentSetDefaultRequestDto
import payment.dto.PaymentSetDefaultResponseDto
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class PaymentRequestHandlerImpl(
    private val client: KtorClientProvider
) : PaymentRequestHandler {
    override suspend fun setDefaultPayment(request: PaymentSetDefaultRequestDto): ApiResult<PaymentSetDefaultResponseDto> {
        // client.client is read on each call, so whatever instance the provider holds at that
        // moment sends the request.
        val response = client.client.post(PaymentResource.SetDefault()) {
            contentType(ContentType.Application.Json)
            // setBody needs a JSON serializer installed on the client to turn the DTO into the
            // request body.
            setBody(request)
        }
        // The status is passed through unchecked and the body is decoded as the response DTO
        // whatever the status; a decoding failure makes body() throw out of this function.
        return ApiResult.ResponseResult(response.status.value, response.body())
    }

    override suspend fun removePayment(request: PaymentRemoveRequestDto): ApiResult<PaymentRemoveResponseDto> {
        val response = client.client.post(PaymentResource.Remove()) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return ApiResult.ResponseResult(response.status.value, response.body())
    }

    override suspend fun getPaymentList(): ApiResult<PaymentListResponseDto> {
        // No body or content type is sent here; the route alone identifies the request.
        val response = client.client.get(PaymentResource.List())
        return ApiResult.ResponseResult(response.status.value, response.body())
    }

    override suspend fun addPayment(request: PaymentAddRequestDto): ApiResult<PaymentAddResponseDto> {
        val response = client.client.post(PaymentResource.Add()) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return ApiResult.ResponseResult(response.status.value, response.body())
    }
}
