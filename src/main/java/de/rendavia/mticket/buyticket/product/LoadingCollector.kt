/*
 * Maps the view model's integer loading value onto the fragment's controls, where any value above
 * zero counts as loading.
 */
package de.rendavia.mticket.buyticket.product

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class LoadingCollector(
    private val fragment: ProductFragment,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        val loading = value > 0
        fragment.mBtnProceed.isLoading = loading
        fragment.mBtnUnregistered.isLoading = loading
        fragment.mQuickCheckoutContainer.isLoading = loading
        // While loading, quick checkout and both favourite buttons are disabled and the price is
        // hidden. Zero or a negative value restores them.
        fragment.mQuickCheckoutContainer.isEnabled = !loading
        fragment.mBtnFavoriteAdd.isEnabled = !loading
        fragment.mBtnFavoriteSave.isEnabled = !loading
        fragment.mTvPrice.visibility = if (loading) View.GONE else View.VISIBLE
        fragment.setViewsDisabledTemporary(loading)
    }
}
