/*
 * Collects the price info flow into the fragment, suspending the caller while collection runs.
 */
package de.rendavia.mticket.buyticket.product

internal suspend fun ProductFragment.priceTextObserver() {
    viewModel.priceInfo().collect(PriceTextCollector(this))
}
