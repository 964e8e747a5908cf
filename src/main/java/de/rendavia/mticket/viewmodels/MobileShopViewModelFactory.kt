package de.rendavia.mticket.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Just a ViewModelFactory which lookup the given Map of Providers for the right ViewModel instance.
 */
@Singleton
class MobileShopViewModelFactory @Inject constructor(
    private val providers: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Lookup is by exact class key, so a subclass or interface not bound in the map fails with
        // an IllegalStateException rather than matching a supertype's provider.
        return modelClass.cast(providers[modelClass]?.get())
            ?: error("Provider not found for ${modelClass.name}")
    }
}
