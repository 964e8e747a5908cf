/*
 * Holds the cart and optional transaction key for a price request, serialized by Gson as cart and
 * transaction_key. It can prune products that say they should no longer stay in the cart, and it
 * can convert itself to CartPriceRequestDto. equals, hashCode and toString are written out over
 * both fields.
 */
package de.rendavia.mticket.model.cartprice

import android.content.Context
import de.rendavia.mobileservice.cartPrice.dto.CartPriceRequestDto
import com.google.gson.annotations.SerializedName

data class CartPriceRequestBody(
    @SerializedName("cart") val cart: Cart = Cart(),
    @SerializedName("transaction_key") val transactionKey: String? = null
) {

    /**
     * @return number of removed items
     */
    fun checkAndRemoveForgottenProducts(context: Context): Int {
        var result = 0
        // A null products collection removes nothing and returns 0. Removal goes through the
        // iterator, so the collection must be mutable.
        val iterator = cart.products?.iterator()
        if (iterator != null) {
            while (iterator.hasNext()) {
                val product = iterator.next()
                // Each product decides for itself using the context. For example, three products
                // of which two answer false leave one product and return 2.
                if (!product.shouldStayInCart(context)) {
                    iterator.remove()
                    result++
                }
            }
        }
        return result
    }

    fun toDto(): CartPriceRequestDto = CartPriceRequestDto(
        transactionKey,
        cart.toDto()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        // Requires the exact same runtime class, not just a compatible type.
        if (CartPriceRequestBody::class.java != other.javaClass) return false
        other as CartPriceRequestBody
        if (cart != other.cart) return false
        return transactionKey == other.transactionKey
    }

    override fun hashCode(): Int {
        // Folds both fields in with the multiplier 31 so equal bodies hash alike; a null key
        // contributes 0.
        var result = 1
        result = 31 * result + cart.hashCode()
        result = 31 * result + (transactionKey?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "CartPriceRequestBody(transactionKey=$transactionKey, cart=$cart)"
}
