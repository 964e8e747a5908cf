/*
 * Gets the price and currency for the given product id from a price response's cart, or null when
 * the response, cart or product is missing.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.cartprice.CartPriceResponse
import java.math.BigDecimal

internal suspend fun price(value: CartPriceResponse?, id: String?): Pair<BigDecimal?, String?>? {
    return value?.cart?.getProduct(id)?.let { it.price to it.currency }
}
