package de.rendavia.mticket.buyticket.payment

import de.rendavia.mticket.model.payment.Payment
import app.payment.PaymentMethodContainer
import auth.ApiResult
import payment.dto.PaymentSetDefaultRequestDto
import resource.DataResult

internal suspend fun PaymentViewModel.setDefaultPaymentRequest(payment: Payment) {
    startLoading()
    try {
        // Any result other than ApiResult.Success throws here and lands in the catch, so no
        // DefaultSet event is posted.
        val response = (paymentService.setDefault(PaymentSetDefaultRequestDto(payment.id)) as ApiResult.Success).data
        // The response is turned into a container before posting, so observers get the updated
        // method list rather than the raw DTO.
        val methodContainer = PaymentMethodContainer.fromDto(response)
        resultLiveData.value = DataResult(PaymentViewModel.PaymentEvent.DefaultSet(methodContainer))
    } catch (t: Throwable) {
        errorLiveData.value = DataResult(t)
    } finally {
        stopLoading()
    }
}
