/*
 * Connects the fragment's view model flows to its views and handlers. Each flow is collected in
 * its own coroutine in the receiver scope, so one suspended collect does not hold up the others.
 * All collectors stop when that scope is cancelled.
 */
package de.rendavia.mticket.buyticket.product

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts one coroutine per view model flow the fragment observes.

internal fun CoroutineScope.launchViewCreatedCollectors(fragment: ProductFragment) {
    launch { viewCreatedBlock1(fragment) }
    launch { viewCreatedBlock2(fragment) }
    launch { viewCreatedBlock3(fragment) }
    launch {
        fragment.viewModel.currentValidityHintMessage.collect(ValidityHintCollector(fragment))
    }
    launch {
        // Null responses are skipped, so the price handler only ever receives a non-null response.
        fragment.viewModel.response.collect { response ->
            if (response != null) fragment.handleCartPriceResponse(response)
        }
    }
    launch {
        fragment.viewModel.validationEvents.collect { event ->
            if (event.once) {
                // This is reached only when once is true; any other event is dropped without being
                // handled.
                val value = event.takeValue()
                fragment.handleCartValidityInfo(value.type, value.cartContext)
            }
        }
    }
    launch {
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        fragment.viewModel.isCurrentProductStorableAsFavorite().collect { visible ->
            fragment.mBtnFavoriteAdd.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
    launch {
        fragment.viewModel.isCurrentFavoriteEditable().collect { visible ->
            fragment.mBtnFavoriteSave.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
    launch {
        fragment.viewModel.proceedButtonState.collect { state ->
            fragment.mBtnProceed.text = fragment.getString(state.text)
            // Both values come from the same state, so the tracking identifier always matches the
            // label that is shown.
            fragment.mTrackProceedButtonIdentifier = fragment.getString(state.trackingText)
        }
    }
    launch { viewCreatedBlock10(fragment) }
    launch { viewCreatedBlock11(fragment) }
}
