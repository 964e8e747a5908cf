/*
 * Collects the view model's cart price flow into the fragment, suspending the caller while
 * collection runs.
 */
package de.rendavia.mticket.buyticket.product

internal suspend fun ProductFragment.cartPriceObserver() {
    viewModel.cartPrice().collect(CartPriceCollector(this))
}
