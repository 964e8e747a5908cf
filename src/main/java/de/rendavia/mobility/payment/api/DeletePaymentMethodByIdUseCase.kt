package de.rendavia.mobility.payment.api

/** UseCase to delete a [PaymentMethod] by it's id. */
interface DeletePaymentMethodByIdUseCase {
    /**
     * Removes the payment method with this id, matching PaymentMethod.paymentMethodId.
     */
    suspend operator fun invoke(paymentMethodId: Long)
}
