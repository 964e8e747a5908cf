package de.rendavia.mticket.buyticket.payment

import com.google.gson.GsonBuilder
import de.rendavia.mticket.buyticket.payment.PaymentViewModel.PaymentAction
import de.rendavia.mticket.common.GsonFactory
import network.AppResponse
import app.payment.PaymentResponse
import app.payment.PaymentSession
import payment.dto.PaymentAddResponseDto
import resource.DataResult

internal class AddPaymentTask(
    private val viewModel: PaymentViewModel,
    private val requestBody: PaymentSession
) {

    suspend operator fun invoke() {
        // Paired with the decrement in finally, so every exit path keeps the count even.
        viewModel.incrementPendingCount()
        try {
            val paymentAddRequestDto = requestBody.toPaymentRequest()

            // A response that is not a Success fails the cast and is reported through errors.
            var paymentAddResponse = viewModel.paymentRequestHandler.addPayment(paymentAddRequestDto) as AppResponse.Success<*>
            val errors = (paymentAddResponse.result as PaymentAddResponseDto).errors
            if (!errors.isNullOrEmpty()) {
                // The request is sent once more when the first response reports errors
                paymentAddResponse = viewModel.paymentRequestHandler.addPayment(paymentAddRequestDto) as AppResponse.Success<*>
            }
            val paymentAddResponseDto = paymentAddResponse.result as PaymentAddResponseDto

            // The DTO goes through JSON into PaymentResponse, using a builder configured by f()
            // for writing and the shared Gson for reading.
            val gsonBuilder = GsonBuilder()
            gsonBuilder.f()
            val paymentAddResponseJson = gsonBuilder.create().toJson(paymentAddResponseDto)

            val paymentResponse = GsonFactory.gson.fromJson(paymentAddResponseJson, PaymentResponse::class.java)

            viewModel.mutableAddPaymentResult.value = DataResult(PaymentAction.Add(requestBody, paymentResponse))
        } catch (t: Throwable) {
            viewModel.mutableErrors.value = DataResult(t)
        } finally {
            viewModel.decrementPendingCount()
        }
    }
}
