/*
 * Describes a JSON body for kotlinx.serialization: separate validation-error lists, account
 * fields, optional order, browser, app and payment objects, credits and a repeated-transaction
 * flag, each bound to a snake_case key.
 */
package buy.dto

import app.content.model.ValidationErrorDto
import app.content.model.LayoutBlockDto
import app.sync.dto.CreditDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import payment.dto.PaymentDto

/**
 * Only errors has no default, so decoding fails when the errors key is absent. Any other missing
 * key becomes an empty list, null or false. The payment property is read from the payment_object
 * key.
 */
@Serializable
internal data class BuyResponseDto(
    /**
     * Validation errors for products
     */
    @SerialName("product_errors")
    val productErrors: List<ValidationErrorDto> = emptyList(),
    /**
     * Validation errors for the account
     */
    @SerialName("account_errors")
    val accountErrors: List<ValidationErrorDto> = emptyList(),
    @SerialName("account_fields")
    val accountFields: List<LayoutBlockDto> = emptyList(),
    @SerialName("customer_consent_errors")
    val customerConsentErrors: List<ValidationErrorDto> = emptyList(),
    @SerialName("payment_errors")
    val paymentErrors: List<ValidationErrorDto> = emptyList(),
    @SerialName("errors")
    val errors: List<ValidationErrorDto>,
    @SerialName("order")
    val order: OrderDto? = null,
    @SerialName("browser")
    val browser: BrowserDto? = null,
    @SerialName("app")
    val app: PaymentAppDto? = null,
    @SerialName("payment_object")
    val payment: PaymentDto? = null,
    @SerialName("credits")
    val credits: List<CreditDto> = emptyList(),
    @SerialName("transaction_repeated")
    val transactionRepeated: Boolean = false,
)
