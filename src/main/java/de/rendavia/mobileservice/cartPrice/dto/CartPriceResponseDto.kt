/*
 * Carries a priced cart back to the client, with the transaction key, general, account and payment
 * validation errors, account form layout blocks and available payment methods, serialized under
 * snake_case JSON names.
 */
package de.rendavia.mobileservice.cartPrice.dto

import de.rendavia.mobileservice.core.model.LayoutBlockDto
import de.rendavia.mobileservice.core.model.ValidationErrorDto
import de.rendavia.mobileservice.payment.dto.PaymentDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only paymentErrors has a default, so decoding succeeds without "payment_errors" while every
 * other field must be present.
 */
@Serializable
data class CartPriceResponseDto(
    @SerialName("transaction_key")
    val transactionKey: String,
    val errors: List<ValidationErrorDto>,
    @SerialName("account_errors")
    val accountErrors: List<ValidationErrorDto>,
    @SerialName("account_fields")
    val accountFields: List<LayoutBlockDto>,
    @SerialName("payment_methods")
    val payments: List<PaymentDto>,
    @SerialName("payment_errors")
    val paymentErrors: List<ValidationErrorDto> = emptyList(),
    val cart: CartDto,
)
