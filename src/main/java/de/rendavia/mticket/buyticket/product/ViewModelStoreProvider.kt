package de.rendavia.mticket.buyticket.product

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the lazily resolved owner's view-model store, resolving the owner on first call.
 */
class ViewModelStoreProvider(
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
