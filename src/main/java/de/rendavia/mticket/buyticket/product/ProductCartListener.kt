/*
 * Passes a fixed cart price to the fragment when a cart action is confirmed; cancelling leaves the
 * fragment untouched.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.cartprice.CartPriceResponse
import login.CartActionListener

class ProductCartListener(
    private val productFragment: ProductFragment,
    private val cartPriceResponse: CartPriceResponse
) : CartActionListener {
    override fun onConfirmed() {
        productFragment.onCartPriceChanged(cartPriceResponse)
    }

    override fun onCancelled() {
        // Do nothing
    }
}
