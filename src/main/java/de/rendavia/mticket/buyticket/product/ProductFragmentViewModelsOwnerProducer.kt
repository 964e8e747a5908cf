/*
 * A function object that forwards each call to the wrapped owner producer and returns the
 * ViewModelStoreOwner it yields.
 */
package de.rendavia.mticket.buyticket.product

import androidx.lifecycle.ViewModelStoreOwner

private class ProductFragmentViewModelsOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
