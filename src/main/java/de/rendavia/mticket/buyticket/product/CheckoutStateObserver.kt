/*
 * Collects the checkout state flow into the fragment, suspending the caller while collection runs.
 */
package de.rendavia.mticket.buyticket.product

internal suspend fun ProductFragment.checkoutStateObserver() {
    viewModel.checkoutState().collect(CheckoutStateCollector(this))
}
