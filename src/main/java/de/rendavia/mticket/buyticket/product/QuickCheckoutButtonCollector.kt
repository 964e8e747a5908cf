/*
 * Forwards each quick-checkout button type from the flow directly to the fragment's
 * updateQuickBuyButton.
 */
package de.rendavia.mticket.buyticket.product

import kotlinx.coroutines.flow.FlowCollector

class QuickCheckoutButtonCollector(
    private val fragment: ProductFragment,
) : FlowCollector<QuickCheckoutButtonChangeUseCaseImpl.QuickCheckoutButtonType> {

    override suspend fun emit(type: QuickCheckoutButtonChangeUseCaseImpl.QuickCheckoutButtonType) {
        fragment.updateQuickBuyButton(type)
    }
}
