package de.rendavia.mticket.buyticket.payment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies the default creation extras of the lazily resolved owner, or empty
 * extras if the owner has no default factory.
 */
internal class ViewModelCreationExtrasLookup(lazyOwner: Lazy<*>) : () -> CreationExtras {

    private val lazyOwner: Lazy<*> = lazyOwner

    override fun invoke(): CreationExtras {
        // The owner must be a ViewModelStoreOwner, or this cast throws.
        val value = lazyOwner.value as ViewModelStoreOwner
        val provider: HasDefaultViewModelProviderFactory?
        provider = if (value is HasDefaultViewModelProviderFactory) {
            value as HasDefaultViewModelProviderFactory
        } else {
            null
        }
        // Owners without a default factory get CreationExtras.Empty, so view model creation does
        // not fail for lack of extras.
        return if (provider != null) provider.defaultViewModelCreationExtras else CreationExtras.Empty
    }
}
