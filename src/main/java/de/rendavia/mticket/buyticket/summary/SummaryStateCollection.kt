/*
 * Starts four concurrent coroutines in the receiver scope, each collecting one view model flow and
 * passing its values to the fragment. The flows are cart context, customer fields, loading and
 * error events. The order of work across flows is not fixed, but within one emission the calls run
 * in the order written.
 */
package de.rendavia.mticket.buyticket.summary

import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rentero.mobile.android.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.collectSummaryState(fragment: SummaryFragment) {
    launch {
        // Each cart context change refreshes validity info, navigation, button state and prefilled
        // personal data, in that order.
        fragment.viewModel.cartContext.collect {
            fragment.handleCartValidityInfo(it)
            fragment.setupNavigation()
            fragment.updateButtonState()
            fragment.prefillPersonalData()
        }
    }
    launch {
        fragment.viewModel.customerFields.collect { fragment.fillFields(it) }
    }
    launch {
        fragment.viewModel.loading.collect {
            fragment.updateBuyButtonLoading(it)
            // Button state is also recomputed here, because both the cart and the loading flag
            // feed into it.
            fragment.updateButtonState()
            fragment.updateBuyButtonText()
        }
    }
    launch {
        fragment.viewModel.error.collect {
            // Emissions whose getOnce() returns false are skipped before takeValue() is read, so
            // no dialog is built for them.
            if (it.getOnce().not()) return@collect
            when (val event = it.takeValue()) {
                is SummaryEvent.ThrowableEvent -> {
                    CustomErrorDialog.build(fragment.requireContext(), event.throwable).show()
                }

                is SummaryEvent.TicketsErrorEvent -> {
                    CustomInfoDialog.build(
                        fragment.requireContext(),
                        event.errorMessage
                    ).show()
                }

                is SummaryEvent.TicketsInCartChangedEvent -> {
                    CustomInfoDialog.build(
                        fragment.requireContext(),
                        R.string.eos_ms_dialog_cart_product_was_removed_title,
                        R.string.eos_ms_dialog_cart_product_was_removed
                    ).show()
                }

                // A null value shows no dialog.
                null -> {}
            }
        }
    }
}
