package de.rendavia.mticket.buyticket.payment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the view model store of the lazily resolved owner.
 */
internal class ViewModelStoreLookup(lazyOwner: Lazy<*>) : () -> ViewModelStore {

    private val lazyOwner: Lazy<*> = lazyOwner

    override fun invoke(): ViewModelStore {
        // Resolving the lazy value here throws a ClassCastException if it is not a
        // ViewModelStoreOwner.
        return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
    }
}
