/*
 * Holds a purchase request as a kotlinx.serialization data class, mapping snake_case JSON keys to
 * properties and handling the total price as a BigDecimal through BigDecimalSerializer.
 */
package de.rendavia.mobileservice.buy.dto

import de.rendavia.mobileservice.cartPrice.dto.CartProductDto
import de.rendavia.mobileservice.cartPrice.dto.VoucherDto
import de.rendavia.mobileservice.core.serilization.BigDecimalSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.math.BigDecimal

/**
 * The JSON keys come from SerialName, so renaming a property keeps the wire format. Only customer
 * allows null map values.
 */
@Serializable
data class BuyRequestDto(
    @SerialName("transaction_key") val transactionKey: String,
    @SerialName("total_price") @Serializable(with = BigDecimalSerializer::class) val totalPrice: BigDecimal,
    @SerialName("products") val products: Map<String, CartProductDto>,
    @SerialName("payment_method") val paymentMethods: Map<String, String>,
    @SerialName("customer_consent") val customerConsent: Map<String, String>,
    @SerialName("customer") val customer: Map<String, String?>,
    @SerialName("vouchers") val vouchers: List<VoucherDto>,
)
