/*
 * Creates view models from injected providers, keyed by view model class. It plugs into the
 * saved-state factory so that view models can receive a SavedStateHandle. The Factory interface
 * builds one instance per registry owner, with optional default arguments.
 */
package app.ui.error

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import de.rendavia.mticket.viewmodels.SavedStateViewModelFactory
import javax.inject.Provider

class ProviderViewModelFactory(
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?,
    private val providers: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>,
    private val savedStateProviders: Map<Class<out ViewModel>, @JvmSuppressWildcards SavedStateViewModelFactory<*>>
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    interface Factory {
        fun create(owner: SavedStateRegistryOwner, defaultArgs: Bundle? = null): ProviderViewModelFactory
    }

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Providers that need the SavedStateHandle take precedence over plain providers.
        val savedStateProvider = savedStateProviders[modelClass]
        // A class found in both maps is always built by the saved-state factory. The plain
        // provider is used only as the second choice.
        val viewModel = if (savedStateProvider != null) {
            savedStateProvider.create(handle)
        } else {
            providers[modelClass]?.get()
        }
        // A class missing from both maps gives null here, which leads to the exception. A provider
        // that returns the wrong type makes cast throw a ClassCastException instead.
        return modelClass.cast(viewModel)
            ?: throw IllegalStateException("Provider not found for ${modelClass.name}")
    }
}
