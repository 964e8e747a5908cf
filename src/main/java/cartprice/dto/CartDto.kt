/*
 * Models a priced cart for kotlinx serialization; the total price goes through a custom BigDecimal
 * serializer under the JSON key total_price.
 */
package cartprice.dto

import app.content.model.ValidationErrorDto
import serializers.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class CartDto(
    val currency: String?,
    @SerialName("total_price") @Serializable(with = BigDecimalSerializer::class) val totalPrice: BigDecimal?,
    val errors: List<ValidationErrorDto>,
    val products: List<CartProductDto>,
    val vouchers: List<VoucherDto>,
    val summary: CartSummaryDto?,
) {
    /**
     * Empty, but lets extension functions be called on CartDto itself.
     */
    public companion object
}
