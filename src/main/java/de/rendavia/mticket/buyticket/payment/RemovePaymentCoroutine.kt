package de.rendavia.mticket.buyticket.payment

import de.rendavia.mticket.model.payment.Payment
import auth.ApiResult
import payment.dto.PaymentRemoveRequestDto
import resource.DataResult

internal suspend fun PaymentViewModel.removePaymentRequest(payment: Payment) {
    startLoading()
    try {
        // A non-Success ApiResult fails the cast, and the resulting exception is reported through
        // errorLiveData like any other failure.
        val response = (paymentService.remove(PaymentRemoveRequestDto(payment.id)) as ApiResult.Success).data
        resultLiveData.value = DataResult(PaymentViewModel.PaymentEvent.Removed(payment, response.method))
    } catch (t: Throwable) {
        errorLiveData.value = (DataResult(t))
    } finally {
        // Runs on success and failure alike, so the loading state is always cleared.
        stopLoading()
    }
}
