/*
 * Asks the backend to make a payment the default, converts the reply and posts it as a SetDefault
 * action, or posts any thrown error instead, with the pending count raised for the length of the
 * request.
 */
package de.rendavia.mticket.buyticket.payment

import de.rendavia.mticket.model.payment.Payment
import de.rendavia.mticket.model.payment.PaymentMethodSetDefaultResponse
import de.rendavia.mobileservice.payment.dto.PaymentSetDefaultRequestDto
import resource.DataResult

internal suspend fun PaymentViewModel.setDefaultPaymentRequest(payment: Payment) {
    incrementPendingCount()
    try {
        // A failed request throws here and lands in the catch, so no SetDefault action is posted.
        val response = paymentRequestHandler.setDefaultPayment(PaymentSetDefaultRequestDto(payment.id)).result
        val methodContainer = PaymentMethodSetDefaultResponse.fromPaymentSetDefaultResponseDto(response)
        mutableAddPaymentResult.value = DataResult(PaymentViewModel.PaymentAction.SetDefault(methodContainer))
    } catch (t: Throwable) {
        mutableErrors.value = DataResult(t)
    } finally {
        // Runs on success and failure alike, so each increment at the start is matched and the
        // pending count returns to its earlier value.
        decrementPendingCount()
    }
}
