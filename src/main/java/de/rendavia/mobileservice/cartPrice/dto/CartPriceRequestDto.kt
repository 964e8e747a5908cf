/*
 * Pairs an optional transaction key, serialized as transaction_key, with an optional cart. Both
 * fields are mutable and default to null, so either may be left out.
 */
package de.rendavia.mobileservice.cartPrice.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CartPriceRequestDto(
    @SerialName("transaction_key")
    var transactionKey: String? = null,
    var cart: CartDto? = null,
)
