package de.rendavia.mobility.payment.api

/**
 * Type-specific data of a method; when expressions over it must cover every subclass.
 */
sealed class PaymentMethodDetails {

    /** Extra information for unknown types. In case of production this should never be used. */
    data class Unknown(val extraInfo: String) : PaymentMethodDetails()

    /**
     * Only the masked number is kept, never the full card number.
     */
    data class CreditCard(
        /** Masked identifier (e.g. "XXXX XXXX XXXX 1234"). */
        val maskedId: String,
        val network: PaymentProcessingNetwork,
    ) : PaymentMethodDetails()

    /**
     * Holds the IBAN in masked form only.
     */
    data class SepaDirectDebit(
        val maskedIban: String,
    ) : PaymentMethodDetails()

    /**
     * Shows the PayPal agreement text instead of an account number.
     */
    data class PayPal(
        val agreementDescription: String,
    ) : PaymentMethodDetails()
}
