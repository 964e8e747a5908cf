/*
 * Collects the view model's integer loading value into LoadingCollector.
 */
package de.rendavia.mticket.buyticket.product

internal suspend fun ProductFragment.collectLoading() {
    viewModel.loading.collect(LoadingCollector(this))
}
