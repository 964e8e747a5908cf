/*
 * Collects the error message flow into the fragment, suspending the caller while collection runs.
 */
package de.rendavia.mticket.buyticket.product

internal suspend fun ProductFragment.errorMessageObserver() {
    viewModel.errorMessage().collect(ErrorMessageCollector(this))
}
