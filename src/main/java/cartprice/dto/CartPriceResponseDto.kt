/*
 * A pricing response that pairs a required transaction key and cart with separate error lists for
 * the cart, account and payment, plus account layout blocks and payment methods.
 */
package cartprice.dto

import app.content.model.LayoutBlockDto
import app.content.model.ValidationErrorDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import de.rendavia.mobileservice.payment.dto.PaymentDto

@Serializable
public data class CartPriceResponseDto(
    @SerialName("transaction_key") val transactionKey: String,
    val errors: List<ValidationErrorDto>,
    @SerialName("account_errors") val accountErrors: List<ValidationErrorDto>,
    @SerialName("account_fields") val accountFields: List<LayoutBlockDto>,
    @SerialName("payment_methods") val payments: List<PaymentDto>,
    @SerialName("payment_errors") val paymentErrors: List<ValidationErrorDto> = emptyList(),
    val cart: CartDto,
) {
    public companion object
}
