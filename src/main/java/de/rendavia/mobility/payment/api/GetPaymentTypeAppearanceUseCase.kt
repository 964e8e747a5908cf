package de.rendavia.mobility.payment.api

/** UseCase which generates a [PaymentMethodAppearance] based on it's concrete [PaymentType]. */
interface GetPaymentTypeAppearanceUseCase {
    /**
     * Gives the appearance for a type before any method of it is registered.
     */
    fun getPaymentTypeAppearance(paymentType: PaymentType): PaymentMethodAppearance
}
