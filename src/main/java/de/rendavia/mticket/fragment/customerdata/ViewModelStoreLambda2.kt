/*
 * Gives the lazily held owner's view model store, resolving the owner on first access and reusing
 * it on later calls.
 */
package de.rendavia.mticket.fragment.customerdata

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreLambda2(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerLazy.value.viewModelStore
    }
}
