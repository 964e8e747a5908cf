/*
 * Builds view models for the saved-state factory base class from two injected maps keyed by view
 * model class. An assisted factory supplies the registry owner and default arguments at runtime,
 * while Dagger fills in the maps.
 */
package de.rendavia.mobility.core.ui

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
 * Creates view models from the injected providers, preferring those that take a [SavedStateHandle].
 */
public class ViewModelFactory @AssistedInject constructor(
    @Assisted
    owner: SavedStateRegistryOwner,
    @Assisted
    defaultArgs: Bundle?,
    private val providers: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>,
    private val savedStateProviders: Map<Class<out ViewModel>, @JvmSuppressWildcards SavedStateViewModelFactory<*>>,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle,
    ): T {
        // An entry in savedStateProviders wins over a plain provider for the same class, and only
        // that entry receives the handle; a class found in neither map yields null.
        val viewModel =
            savedStateProviders[modelClass]?.create(handle) ?: providers[modelClass]?.get()
        // cast lets null through, so the elvis raises IllegalStateException naming the class; an
        // instance of the wrong type makes cast throw ClassCastException instead.
        return modelClass.cast(viewModel)
            ?: error("Provider not found for ${modelClass.name}")
    }

    @AssistedFactory
    public interface Factory {
        /**
         * defaultArgs defaults to null, so callers may pass only the owner.
         */
        public fun create(
            owner: SavedStateRegistryOwner,
            defaultArgs: Bundle? = null,
        ): ViewModelFactory
    }
}
