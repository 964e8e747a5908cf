package de.rendavia.mticket.buyticket.payment

import de.rendavia.mticket.model.payment.Payment
import de.rendavia.mobileservice.payment.dto.PaymentRemoveRequestDto
import resource.DataResult

internal suspend fun PaymentViewModel.removePaymentRequest(payment: Payment) {
    incrementPendingCount()
    try {
        // A failed request throws, and the exception is reported through errors like any other
        // failure.
        val response = paymentRequestHandler.removePayment(PaymentRemoveRequestDto(payment.id)).result
        mutableAddPaymentResult.value = DataResult(PaymentViewModel.PaymentAction.Remove(payment, response.method))
    } catch (t: Throwable) {
        mutableErrors.value = (DataResult(t))
    } finally {
        // Runs on success and failure alike, so the loading state is always cleared.
        decrementPendingCount()
    }
}
