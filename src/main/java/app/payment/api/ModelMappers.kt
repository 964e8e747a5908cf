/*
 * Extension functions copy each payment.customer request into its payment.customer2 payload, field
 * by field. Enum fields become their ordinal Int, or, for the favour request, the PaymentMethod
 * entry with the same ordinal.
 */
package app.payment.api

import payment.customer.ConfirmProviderRequest
import payment.customer.DeletePaymethodIdRequest
import payment.customer.FavourPaymentMethodRequest
import payment.customer.ReactivateProviderRequest
import payment.customer.UpdateProviderRequest
import payment.customer2.ConfirmPayload
import payment.customer2.CustomerUpdatePayload
import payment.customer2.DeletePaymethodPayload
import payment.customer2.FavourPaymentPayload
import net.belteria.personalization.enums.PaymentMethod
import payment.customer2.ReactivatePayload

/**
 * transactionType is sent as its ordinal, so reordering that enum's entries changes the number
 * that is sent.
 */
fun DeletePaymethodIdRequest.toPaymentInfo(): DeletePaymethodPayload =
    DeletePaymethodPayload(
        organization = organization,
        organizationId = organizationId,
        client = client,
        clientId = clientId,
        paymethodId = paymethodId,
        providerName = providerName,
        transactionType = transactionType.ordinal
    )

/**
 * Matches the PaymentMethod entry by ordinal, so both enums must list their values in the same
 * order; first throws NoSuchElementException if no entry has that ordinal. paymethodId is copied
 * into paymentMethodId.
 */
fun FavourPaymentMethodRequest.toTransaction(): FavourPaymentPayload =
    FavourPaymentPayload(
        customerId = customerId,
        paymentMethod = PaymentMethod.entries.first { it.ordinal == paymentMethod.ordinal },
        paymentMethodId = paymethodId,
        providerName = providerName,
        userId = userId
    )

/**
 * A null transactionType stays null instead of becoming an ordinal, and address and paymethod are
 * passed through unchanged.
 */
fun UpdateProviderRequest.toPaymentDetails(): CustomerUpdatePayload =
    CustomerUpdatePayload(
        organization = organization,
        organizationId = organizationId,
        client = client,
        clientId = clientId,
        subjectId = subjectId,
        paymentMethod = paymentMethod,
        paymentProviderName = paymentProviderName,
        sendEmail = sendEmail,
        isAuthenticated = isAuthenticated,
        transactionType = transactionType?.ordinal,
        address = address,
        paymethod = paymethod
    )

/**
 * Carries only the organization, client, payment method and transaction type fields; no subject or
 * provider name is sent.
 */
fun ReactivateProviderRequest.toProvider(): ReactivatePayload =
    ReactivatePayload(
        organization = organization,
        organizationId = organizationId,
        client = client,
        clientId = clientId,
        paymentMethod = paymentMethod,
        transactionType = transactionType?.ordinal,
    )

/**
 * Builds the same fields as the update payload, but without address or paymethod.
 */
fun ConfirmProviderRequest.toPaymentMethod(): ConfirmPayload =
    ConfirmPayload(
        organization = organization,
        organizationId = organizationId,
        client = client,
        clientId = clientId,
        subjectId = subjectId,
        paymentMethod = paymentMethod,
        paymentProviderName = paymentProviderName,
        sendEmail = sendEmail,
        isAuthenticated = isAuthenticated,
        transactionType = transactionType?.ordinal
    )
