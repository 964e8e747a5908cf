/*
 * Replays deferred activity results first, then suspends while collecting the view model's
 * cartProductUpdate flow, sending each event to a CartProductUpdateCollector.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.view.ProductFieldHandler

private suspend fun ProductFragment.observeCartProductUpdates(fieldHandler: ProductFieldHandler) {
    replayDeferredActivityResults()
    viewModel.cartProductUpdate.collect(CartProductUpdateCollector(this, fieldHandler))
}
