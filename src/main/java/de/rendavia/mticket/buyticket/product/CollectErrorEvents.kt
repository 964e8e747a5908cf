/*
 * Collects the view model's error events, handing each to ErrorEventCollector.
 */
package de.rendavia.mticket.buyticket.product

internal suspend fun ProductFragment.collectErrorEvents() {
    viewModel.error.collect(ErrorEventCollector(this))
}
