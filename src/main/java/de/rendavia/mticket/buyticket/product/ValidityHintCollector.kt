/*
 * Each emission dismisses the fragment's current validity hint dialog. A non-null message then
 * shows a new one and stores it there.
 */
package de.rendavia.mticket.buyticket.product

import kotlinx.coroutines.flow.FlowCollector

class ValidityHintCollector(
    private val fragment: ProductFragment,
) : FlowCollector<String?> {

    override suspend fun emit(message: String?) {
        fragment.validityHintDialog?.dismiss()
        if (message != null) {
            fragment.validityHintDialog = fragment.showValidityHintDialog(message)
        }
    }
}
