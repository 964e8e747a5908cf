/*
 * Collects the product event flow into the fragment, suspending the caller while collection runs.
 */
package de.rendavia.mticket.buyticket.product

internal suspend fun ProductFragment.productEventObserver() {
    viewModel.productEvents().collect(ProductEventCollector(this))
}
