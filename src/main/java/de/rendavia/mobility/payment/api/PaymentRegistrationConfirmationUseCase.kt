package de.rendavia.mobility.payment.api

/**
 * UseCase which acknowledges payment registrations. It's invocation has to be triggered
 * from external helper classes (e.g. NavigationResults) or views (e.g. ViewModels).
 */
interface PaymentRegistrationConfirmationUseCase {
    /**
     * Reports the end of a registration for this method id. Pass success as false when it was
     * cancelled or failed, and registrationData only where the flow returned extra data.
     */
    suspend operator fun invoke(
        paymentMethodId: Long,
        success: Boolean,
        registrationData: PaymentRegistrationData? = null,
    )
}
