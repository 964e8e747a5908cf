/*
 * Collects the view model's nullable price and currency pairs into PriceCollector.
 */
package de.rendavia.mticket.buyticket.product

internal suspend fun ProductFragment.collectPrice() {
    viewModel.price.collect(PriceCollector(this))
}
