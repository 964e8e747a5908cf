/*
 * Adds a payment method. The request body is turned into a DTO and sent through the view model's
 * payment request handler, and the response is converted into a PaymentMethodAddResponse that is
 * published on the add-payment result flow. Any failure goes to the shared error flow. The pending
 * counter is raised at the start and lowered in finally, so it stays balanced whether the call
 * succeeds or fails.
 */
package de.rendavia.mticket.buyticket.payment

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import de.rendavia.mticket.buyticket.payment.PaymentViewModel.PaymentAction
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mticket.model.payment.PaymentMethodAddRequestBody
import de.rendavia.mticket.model.payment.PaymentMethodAddResponse
import de.rendavia.mobileservice.payment.dto.PaymentAddResponseDto
import resource.DataResult

internal class AddPaymentTask(
    private val viewModel: PaymentViewModel,
    private val requestBody: PaymentMethodAddRequestBody
) {

    suspend operator fun invoke() {
        viewModel.incrementPendingCount()
        try {
            val paymentAddRequestDto = PaymentMethodAddRequestBody.toPaymentAddRequestDto(requestBody)

            // The cast assumes addPayment returns a ResponseResult; any other response type throws
            // ClassCastException, which the catch below turns into an error result.
            var paymentAddResponse = viewModel.paymentRequestHandler.addPayment(paymentAddRequestDto) as MobileServiceResponse.ResponseResult<*>
            val errors = (paymentAddResponse.result as PaymentAddResponseDto).errors
            // A null error list and an empty one both count as success, so no second request is
            // sent.
            if (!errors.isNullOrEmpty()) {
                // The request is sent once more when the first response reports errors
                paymentAddResponse = viewModel.paymentRequestHandler.addPayment(paymentAddRequestDto) as MobileServiceResponse.ResponseResult<*>
            }
            // After a retry this holds the second response, whose errors are not checked again
            // before it is published.
            val paymentAddResponseDto = paymentAddResponse.result as PaymentAddResponseDto

            // The DTO goes through JSON into PaymentMethodAddResponse, using a builder with
            // lower_case_with_underscores names for writing and the shared Gson for reading.
            val gsonBuilder = GsonBuilder()
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            val paymentAddResponseJson = gsonBuilder.create().toJson(paymentAddResponseDto)

            val paymentResponse = GsonFactory.gson.fromJson(paymentAddResponseJson, PaymentMethodAddResponse::class.java)

            // The original request body travels with the parsed response, so observers can tell
            // which method the result belongs to.
            viewModel.mutableAddPaymentResult.value = DataResult(PaymentAction.Add(requestBody, paymentResponse))
        } catch (t: Throwable) {
            // Any failure, including the casts above, replaces the current error value.
            viewModel.mutableErrors.value = DataResult(t)
        } finally {
            viewModel.decrementPendingCount()
        }
    }
}
