/*
 * Builds ViewModels that may need a SavedStateHandle. The assisted factory binds an owner and
 * optional default arguments. For each requested class, create first tries a handle-aware factory
 * from one injected map, then a plain provider from the other, and casts the result to the
 * requested class.
 */
package de.rendavia.mticket.viewmodels

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import javax.inject.Provider

/**
 * Basically the same ViewModelFactory as [MobileShopViewModelFactory] but we need a different type of method.
 */
internal class MobileShopViewModelSavedStateHandleFactory @AssistedInject constructor(
    @Assisted owner: SavedStateRegistryOwner,
    @Assisted defaultArgs: Bundle?,
    private val providers: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>,
    private val savedStateProviders: Map<Class<out ViewModel>, @JvmSuppressWildcards SavedStateViewModelFactory<*>>
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    /**
     * Dagger fills both maps, so callers pass only the owner and, if they want, default arguments.
     */
    @AssistedFactory
    interface Factory {
        fun create(
            owner: SavedStateRegistryOwner,
            defaultArgs: Bundle? = null
        ): MobileShopViewModelSavedStateHandleFactory
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Prefer the SavedStateHandle-aware factory, fall back to the plain provider
        val model = savedStateProviders[modelClass]?.create(handle)
            ?: providers[modelClass]?.get()
        // Class.cast passes a null model through as null, so a class missing from both maps ends
        // in an IllegalStateException instead of returning null.
        return modelClass.cast(model) ?: error("Provider not found for ${modelClass.name}")
    }
}
