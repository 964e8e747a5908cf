/*
 * Resumes a quick-buy after login by passing the stored cart response, which may be null, to the
 * fragment's quick-buy request.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.fragment.login.LoginFinishedListener
import de.rendavia.mticket.model.cartprice.CartPriceResponse

internal class QuickbuyLoginFinishedListener(
    private val fragment: ProductFragment,
    private val cartResponse: CartPriceResponse?,
) : LoginFinishedListener {
    override fun onLoginFinished() {
        fragment.doQuickbuyRequest(cartResponse)
    }

    /**
     * Skipping login for an anonymous purchase does nothing.
     */
    override fun onLoginSkippedForAnonymousPurchase() {
    }
}
