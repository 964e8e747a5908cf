/*
 * Models the next step after a payment method is registered. Every case carries the new method's
 * id, plus a PayPal client token or a browser URL where one applies.
 */
package de.rendavia.mobility.payment.api

sealed class PaymentRegistrationContinuation {
    data class SendConfirmation(val paymentMethodId: Long) : PaymentRegistrationContinuation()
    data class PayPalVaultRequest(val paymentMethodId: Long, val clientToken: String) : PaymentRegistrationContinuation()
    /**
     * pspData is nullable, so a redirect can come without extra provider data.
     */
    data class BrowserRedirect(val paymentMethodId: Long, val browserUrl: String, val pspData: String?) : PaymentRegistrationContinuation()
}
