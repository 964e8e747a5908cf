/*
 * Collects the product flow into the fragment, suspending the caller while collection runs.
 */
package de.rendavia.mticket.buyticket.product

internal suspend fun ProductFragment.productUpdateObserver() {
    viewModel.product().collect(ProductUpdateCollector(this))
}
