/*
 * Supplies CreationExtras for creating a view model. A non-null result from the explicit extras
 * producer wins. Otherwise the resolved owner's default creation extras are used, or
 * CreationExtras.Empty when the owner has no default factory.
 */
package de.rendavia.mticket.buyticket.product

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import androidx.lifecycle.ViewModelStoreOwner

private class ProductFragmentViewModelsExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // ownerDelegate.value is read only on this fallback path, so the owner is resolved only
        // when no explicit extras are given.
        return extrasProducer?.invoke()
            ?: ownerDelegate.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            }
    }
}
