package app.ui.error;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

import de.rendavia.mticket.viewmodels.SavedStateViewModelFactory;

import java.util.Map;

import dagger.internal.Provider;

/**
 * Holds the two view model maps of a {@link ProviderViewModelFactory}; owner and default
 * arguments are given per call, the maps are read at that moment.
 */
public final class FactoryHolder {
    private final Provider<Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>> providersProvider;

    private final Provider<Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>> savedStateProvidersProvider;

    /**
     * Only providers are held, so no map is resolved before the first get.
     */
    public FactoryHolder(
            Provider<Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>> providersProvider,
            Provider<Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>> savedStateProvidersProvider) {
        this.providersProvider = providersProvider;
        this.savedStateProvidersProvider = savedStateProvidersProvider;
    }

    public ProviderViewModelFactory get(SavedStateRegistryOwner owner, Bundle defaultArgs) {
        // Both maps are fetched anew for each factory built, and owner and defaultArgs are passed
        // through unchecked.
        return new ProviderViewModelFactory(owner, defaultArgs, providersProvider.get(), savedStateProvidersProvider.get());
    }
}
