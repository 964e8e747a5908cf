/*
 * Reads the cart product with the given id from the cart inside the context's price request body,
 * as a nullable CartProduct.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseProduct

internal suspend fun cartProductAsFlow(context: CartContext, id: String?, value: BaseProduct): CartProduct? {
    return context.cartPriceRequestBody.cart.getProduct(id)
}
