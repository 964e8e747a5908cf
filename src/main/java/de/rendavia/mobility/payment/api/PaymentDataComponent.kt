/*
 * Groups the payment use cases and the preference-label mapping behind one interface, so a
 * consumer holding this component reaches each through a single property.
 */
package de.rendavia.mobility.payment.api

/** Component which provides all UseCase implementations related to payments. */
interface PaymentDataComponent {
    val deletePaymentMethodByIdUseCase: DeletePaymentMethodByIdUseCase
    val getAvailablePaymentTypesUseCase: GetAvailablePaymentTypesUseCase
    val getPaymentMethodListUseCase: GetPaymentMethodListUseCase
    val paymentMethodPreferenceLabelMapping: PaymentMethodPreferenceLabelMapping
    val paymentRegistrationConfirmationUseCase: PaymentRegistrationConfirmationUseCase
    val paymentRegistrationUseCase: PaymentRegistrationUseCase
}
