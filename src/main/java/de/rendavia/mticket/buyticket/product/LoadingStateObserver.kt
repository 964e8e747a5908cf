/*
 * Collects the loading count flow into the fragment, suspending the caller while collection runs.
 */
package de.rendavia.mticket.buyticket.product

internal suspend fun ProductFragment.loadingStateObserver() {
    viewModel.loadingCount().collect(LoadingStateCollector(this))
}
