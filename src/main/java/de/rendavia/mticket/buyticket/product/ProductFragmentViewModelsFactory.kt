/*
 * Picks the ViewModelProvider.Factory for view models scoped to the resolved owner. The owner's
 * own default factory is used when it has one; otherwise the fragment's default factory is used.
 */
package de.rendavia.mticket.buyticket.product

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

private class ProductFragmentViewModelsFactory(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate.value resolves the owner on first use. The null branch makes the
        // elvis operator fall back to thisViewModels.
        return ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelProviderFactory
            } else {
                null
            }
        } ?: thisViewModels.defaultViewModelProviderFactory
    }
}
