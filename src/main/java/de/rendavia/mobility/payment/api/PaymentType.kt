/*
 * Describes a payment type that can be registered. The description may be null, and the provider
 * is a plain string.
 */
package de.rendavia.mobility.payment.api

data class PaymentType(
    val paymentTypeId: Long,
    val description: String?,
    val paymentTypeCategory: PaymentTypeCategory,
    val provider: String,
)
