/*
 * Lists the kinds of payment type, including UNKNOWN, that PaymentType.paymentTypeCategory can
 * hold.
 */
package de.rendavia.mobility.payment.api

enum class PaymentTypeCategory { SEPA_DIRECT_DEBIT, CREDIT_CARD, PAYPAL, PREPAY, UNKNOWN }
