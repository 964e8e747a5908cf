/*
 * Adapts an untyped owner producer. Each call casts the result, throwing ClassCastException if it
 * is not a ViewModelStoreOwner.
 */
package de.rendavia.mticket.buyticket.summary

import androidx.lifecycle.ViewModelStoreOwner

internal class SummaryViewModelsOwnerProvider(
    private val ownerProducer: () -> Any,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
