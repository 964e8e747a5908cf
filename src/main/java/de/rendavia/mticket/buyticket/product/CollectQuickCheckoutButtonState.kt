/*
 * Collects quick-checkout button types from the view model into QuickCheckoutButtonCollector.
 */
package de.rendavia.mticket.buyticket.product

internal suspend fun ProductFragment.collectQuickCheckoutButtonState() {
    viewModel.quickCheckoutButtonState.collect(QuickCheckoutButtonCollector(this))
}
