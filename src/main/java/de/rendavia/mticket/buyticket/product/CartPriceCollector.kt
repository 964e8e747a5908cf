/*
 * Forwards each non-null cart price emitted by a flow to the product fragment's price display; a
 * null emission is dropped and leaves the screen unchanged.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.cartprice.CartPriceResponse
import kotlinx.coroutines.flow.FlowCollector

internal class CartPriceCollector<T>(
    private val productFragment: ProductFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val cartPriceResponse = value as CartPriceResponse?
        if (cartPriceResponse != null) {
            productFragment.updatePriceDisplay(cartPriceResponse)
        }
    }
}
