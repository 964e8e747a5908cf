/*
 * Sends payment operations to the mobile service as HTTP POST calls and returns each decoded reply
 * with its status code. Every method builds a POST to a typed PaymentResource route, attaches a
 * body, decodes the response into the DTO type of its return value, and pairs that with the
 * numeric HTTP status. Calls share only the provider's client and keep no state, so any order
 * works.
 */
package de.rendavia.mobileservice.payment

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.payment.dto.PaymentAddRequestDto
import de.rendavia.mobileservice.payment.dto.PaymentAddResponseDto
import de.rendavia.mobileservice.payment.dto.PaymentListResponseDto
import de.rendavia.mobileservice.payment.dto.PaymentRemoveRequestDto
import de.rendavia.mobileservice.payment.dto.PaymentRemoveResponseDto
import de.rendavia.mobileservice.payment.dto.PaymentSetDefaultRequestDto
import de.rendavia.mobileservice.payment.dto.PaymentSetDefaultResponseDto
import de.rendavia.mobileservice.payment.resource.PaymentResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse

/**
 * The client property of the provider is read on every call, not cached here.
 */
class PaymentRequestHandlerImpl(
    private val client: ClientProvider,
) : PaymentRequestHandler {

    override suspend fun getPaymentList(): MobileServiceResponse.ResponseResult<PaymentListResponseDto> {
        val response: HttpResponse = client.client.post(PaymentResource.List()) {
            // No request DTO exists for listing, so a literal empty JSON object is sent as the
            // body.
            setBody("{}")
        }
        // The status is not checked before decoding, so an error reply is still decoded into the
        // success DTO type.
        return MobileServiceResponse.ResponseResult(
            result = response.body(),
            statusCode = response.status.value
        )
    }

    override suspend fun addPayment(dto: PaymentAddRequestDto?): MobileServiceResponse.ResponseResult<PaymentAddResponseDto> {
        val response: HttpResponse = client.client.post(PaymentResource.Add()) {
            setBody(dto)
        }
        return MobileServiceResponse.ResponseResult(
            result = response.body(),
            statusCode = response.status.value
        )
    }

    /**
     * Same shape as addPayment, posted to the Remove route.
     */
    override suspend fun removePayment(dto: PaymentRemoveRequestDto?): MobileServiceResponse.ResponseResult<PaymentRemoveResponseDto> {
        val response: HttpResponse = client.client.post(PaymentResource.Remove()) {
            setBody(dto)
        }
        return MobileServiceResponse.ResponseResult(
            result = response.body(),
            statusCode = response.status.value
        )
    }

    /**
     * Same shape again, posted to the SetDefault route.
     */
    override suspend fun setDefaultPayment(dto: PaymentSetDefaultRequestDto?): MobileServiceResponse.ResponseResult<PaymentSetDefaultResponseDto> {
        val response: HttpResponse = client.client.post(PaymentResource.SetDefault()) {
            setBody(dto)
        }
        return MobileServiceResponse.ResponseResult(
            result = response.body(),
            statusCode = response.status.value
        )
    }
}
