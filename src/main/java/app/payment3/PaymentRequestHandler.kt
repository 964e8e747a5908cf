/*
 * Declares suspending payment operations, each yielding the server reply as an ApiResult around a
 * typed response DTO, so callers depend on this contract rather than on a network client.
 */
package app.payment3

import payment.dto.PaymentAddRequestDto
import payment.dto.PaymentAddResponseDto
import payment.dto.PaymentListResponseDto
import payment.dto.PaymentRemoveRequestDto
import payment.dto.PaymentRemoveResponseDto
import payment.dto.PaymentSetDefaultRequestDto
import payment.dto.PaymentSetDefaultResponseDto
import auth.ApiResult

interface PaymentRequestHandler {
    suspend fun setDefaultPayment(request: PaymentSetDefaultRequestDto): ApiResult<PaymentSetDefaultResponseDto>
    suspend fun removePayment(request: PaymentRemoveRequestDto): ApiResult<PaymentRemoveResponseDto>
    suspend fun getPaymentList(): ApiResult<PaymentListResponseDto>
    suspend fun addPayment(request: PaymentAddRequestDto): ApiResult<PaymentAddResponseDto>
}
