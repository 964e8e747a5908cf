/*
 * A pricing request where both fields default to null, so either may be missing from decoded
 * input.
 */
package cartprice.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class CartPriceRequestDto(
    @SerialName("transaction_key") var transactionKey: String? = null,
    var cart: CartDto? = null,
) {
    public companion object
}
