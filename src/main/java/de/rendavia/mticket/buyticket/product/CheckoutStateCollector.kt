/*
 * Hands each emitted checkout state to the fragment's quick checkout update; a null value or a
 * value of another type throws at the cast.
 */
package de.rendavia.mticket.buyticket.product

import kotlinx.coroutines.flow.FlowCollector

internal class CheckoutStateCollector<T>(
    private val productFragment: ProductFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val checkoutState = value as CheckoutStateHolder.CheckoutState
        productFragment.updateQuickCheckout(checkoutState)
    }
}
