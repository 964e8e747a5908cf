/*
 * Holds a priced cart for kotlinx.serialization: currency, total, validation errors, product and
 * voucher lines, and an optional summary. The total is written under the key total_price through
 * BigDecimalSerializer.
 */
package de.rendavia.mobileservice.cartPrice.dto

import de.rendavia.mobileservice.core.model.ValidationErrorDto
import de.rendavia.mobileservice.core.serilization.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The three lists have no defaults, so decoding fails when any one is absent.
 */
@Serializable
data class CartDto(
    val currency: String?,
    @SerialName("total_price")
    @Serializable(with = BigDecimalSerializer::class)
    val totalPrice: BigDecimal?,
    val errors: List<ValidationErrorDto>,
    val products: List<CartProductDto>,
    val vouchers: List<VoucherDto>,
    val summary: CartSummaryDto?,
)
