/*
 * Turns product error events into error dialogs on the fragment. A throwable event is logged with
 * its stack trace and shown as a dialog built from the throwable. A product-not-found event shows
 * a fixed message, and its positive button pops the back stack or finishes the activity.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rentero.mobile.android.R
import kotlinx.coroutines.flow.FlowCollector

class ErrorEventCollector(
    private val fragment: ProductFragment,
) : FlowCollector<Event<ProductErrorEvent>> {

    override suspend fun emit(value: Event<ProductErrorEvent>) {
        // Only events whose once flag is set are handled; others are ignored.
        if (value.once) {
            when (val event = value.takeValue()) {
                is ProductErrorEvent.ThrowableEvent -> {
                    LogCat.stackTrace("ProductFragment", event.throwable)
                    CustomErrorDialog.build(fragment.requireContext(), event.throwable).show()
                }
                is ProductErrorEvent.ProductNotFoundEvent -> {
                    CustomErrorDialog
                        .build(
                            fragment.requireContext(),
                            R.string.eos_ms_rentero_product_not_found,
                        )
                        .setPositiveButton(R.string.eos_ms_dialog_set) { _, _ ->
                            fragment.popBackStackOrFinishActivity()
                        }.show()
                }
            }
        }
    }
}
