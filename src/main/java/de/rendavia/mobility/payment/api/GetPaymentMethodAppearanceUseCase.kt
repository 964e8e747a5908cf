package de.rendavia.mobility.payment.api

/** UseCase which generates a [PaymentMethodAppearance] based on it's concrete [PaymentMethod]. */
interface GetPaymentMethodAppearanceUseCase {
    /**
     * Maps a registered method to its image, headline and subtitle.
     */
    fun getPaymentMethodAppearance(paymentMethod: PaymentMethod): PaymentMethodAppearance
}
