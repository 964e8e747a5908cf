/*
 * Maps a running-request count from a flow onto the product screen's widgets. A count above zero
 * marks the proceed, unregistered and quick checkout controls as loading, disables quick checkout
 * and both favorite buttons and hides the price; zero or less reverses all of it. The fragment's
 * own loading state is set last.
 */
package de.rendavia.mticket.buyticket.product

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingStateCollector<T>(
    private val productFragment: ProductFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val loadingMode = value as Int
        // any positive count means a request is still running
        val isLoading = loadingMode > 0
        productFragment.mBtnProceed.isLoading = isLoading
        productFragment.mBtnUnregistered.isLoading = isLoading
        productFragment.mQuickCheckoutContainer.isLoading = isLoading
        productFragment.mQuickCheckoutContainer.isEnabled = !isLoading
        productFragment.mBtnFavoriteAdd.isEnabled = !isLoading
        productFragment.mBtnFavoriteSave.isEnabled = !isLoading
        productFragment.mTvPrice.visibility = if (isLoading) View.GONE else View.VISIBLE

        productFragment.setLoadingState(isLoading)
    }
}
