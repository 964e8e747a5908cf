/*
 * Collects cart-product update events for a product fragment. When getValueOnce yields a product,
 * fillFieldsFromCartProduct fills the fragment's fields through the field handler.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.view.ProductFieldHandler
import kotlinx.coroutines.flow.FlowCollector

private class CartProductUpdateCollector(
    private val productFragment: ProductFragment,
    private val fieldHandler: ProductFieldHandler,
) : FlowCollector<Event<CartProduct>> {

    override suspend fun emit(value: Event<CartProduct>) {
        value.getValueOnce()?.let { cartProduct ->
            productFragment.fillFieldsFromCartProduct(fieldHandler, cartProduct)
        }
        // This runs on every emission, including when getValueOnce returns null.
        productFragment.weirdMarginHackPleaseExplainThis(fieldHandler)
    }
}
