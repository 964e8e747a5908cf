/*
 * Returns the ViewModelStore of the owner held by the lazy delegate, resolving that owner if it is
 * not resolved yet.
 */
package de.rendavia.mticket.buyticket.product

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

private class ProductFragmentViewModelsStore(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
