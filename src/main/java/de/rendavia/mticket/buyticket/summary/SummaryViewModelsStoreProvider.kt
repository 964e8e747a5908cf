/*
 * Returns the ViewModelStore of the lazily resolved owner, so the owner is only resolved on the
 * first call.
 */
package de.rendavia.mticket.buyticket.summary

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class SummaryViewModelsStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
