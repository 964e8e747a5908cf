/*
 * Builds a new SubscriptionViewModel on each get() call. It pulls a ScopedResource and a
 * SubscriptionFetcher from its two providers at that moment. It caches nothing, so any sharing of
 * the two dependencies depends on what those providers return.
 */
package app.info;

import app.presentation.ScopedResource;
import app.presentation.SubscriptionFetcher;
import inject.ObjectFactory;
import provider.Provider;

public final class ComponentProvider implements ObjectFactory {
    private final Provider<ScopedResource> resourceProvider;
    private final Provider<SubscriptionFetcher> fetcherProvider;

    public ComponentProvider(Provider<ScopedResource> settingFactory, Provider<SubscriptionFetcher> serviceFactory) {
        this.resourceProvider = settingFactory;
        this.fetcherProvider = serviceFactory;
    }

    @Override
    public final Object get() {
        ScopedResource setting = (ScopedResource) resourceProvider.get();
        SubscriptionFetcher service = (SubscriptionFetcher) fetcherProvider.get();
        return new SubscriptionViewModel(setting, service);
    }
}
