package de.rendavia.mobility.payment.api

/** Registered user payment method. */
data class PaymentMethod(
    val paymentMethodId: Long,
    val preferredForServices: List<String>,
    val details: PaymentMethodDetails,
)
