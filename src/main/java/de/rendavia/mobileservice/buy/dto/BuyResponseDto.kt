/*
 * Holds the decoded result of a buy request: validation errors grouped by area, account form
 * layout blocks and, when present, the order, browser data, payment app and payment object, plus
 * the list of credits.
 */
package de.rendavia.mobileservice.buy.dto

import de.rendavia.mobileservice.core.model.LayoutBlockDto
import de.rendavia.mobileservice.core.model.ValidationErrorDto
import de.rendavia.mobileservice.payment.dto.PaymentDto
import de.rendavia.mobileservice.sync.dto.CreditDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only errors and credits lack defaults, so decoding fails when either key is absent; every other
 * key may be omitted and falls back to an empty list, null or false.
 */
@Serializable
data class BuyResponseDto(
    @SerialName("product_errors") val productErrors: List<ValidationErrorDto> = emptyList(),
    @SerialName("account_errors") val accountErrors: List<ValidationErrorDto> = emptyList(),
    @SerialName("account_fields") val accountFields: List<LayoutBlockDto> = emptyList(),
    @SerialName("customer_consent_errors") val customerConsentErrors: List<ValidationErrorDto> = emptyList(),
    @SerialName("payment_errors") val paymentErrors: List<ValidationErrorDto> = emptyList(),
    @SerialName("errors") val errors: List<ValidationErrorDto>,
    @SerialName("order") val order: OrderDto? = null,
    @SerialName("browser") val browser: BrowserDataDto? = null,
    @SerialName("app") val app: PaymentAppDto? = null,
    @SerialName("payment_object") val payment: PaymentDto? = null,
    @SerialName("credits") val credits: List<CreditDto>,
    @SerialName("transaction_repeated") val transactionRepeated: Boolean = false
)
