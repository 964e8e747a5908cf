/*
 * Registers a payment type with the given callback URLs and suspends until it returns which
 * continuation step the caller must take.
 */
package de.rendavia.mobility.payment.api

interface PaymentRegistrationUseCase {
    suspend operator fun invoke(paymentType: PaymentType, callbackUrls: CallbackUrls): PaymentRegistrationContinuation
}
