package de.rendavia.mticket.buyticket.product

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the fragment from the owner provider as a ViewModelStoreOwner on each call.
 */
class ViewModelOwnerProvider(
    private val ownerProvider: ProductFragmentOwnerProvider,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProvider.invoke()
    }
}
