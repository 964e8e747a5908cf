package app.ui.error;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistryOwner;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

/**
 * The {@link ProviderViewModelFactory.Factory} that injectors hand out: each create builds a new
 * factory for the given owner from the held maps.
 */
public final class FactoryProvider implements ProviderViewModelFactory.Factory {
    private final FactoryHolder delegateFactory;

    /**
     * The constructor is package-private, so other packages obtain instances through of().
     */
    FactoryProvider(FactoryHolder delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    @Override
    public ProviderViewModelFactory create(SavedStateRegistryOwner owner, Bundle defaultArgs) {
        return delegateFactory.get(owner, defaultArgs);
    }

    public static Provider<ProviderViewModelFactory.Factory> of(FactoryHolder delegateFactory) {
        // InstanceFactory holds this one FactoryProvider, so every get() of the returned provider
        // yields the same instance.
        return InstanceFactory.create(new FactoryProvider(delegateFactory));
    }
}
