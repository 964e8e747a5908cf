package de.rendavia.mobility.payment.api

/** Payment processing network of the given payment option */
enum class PaymentProcessingNetwork { MASTERCARD, VISA, AMEX, OTHER }
