/*
 * Returns the cart price response the context currently holds, which may be null.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.model.cartprice.CartPriceResponse

internal suspend fun cartResponse(context: CartContext): CartPriceResponse? {
    return context.cartPriceResponse
}
