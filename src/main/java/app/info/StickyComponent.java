/*
 * Wires dependencies for SubscriptionDetailFragment and InfoFragment from a PresenterHolder and an
 * ImageLoader. The constructor builds the chain once. ConfigFactory and ValueFactory read the
 * holder on each get. ComponentProvider combines them into a SubscriptionViewModel. A one-entry
 * map keyed by SubscriptionViewModel.class feeds ViewModelFactoryProvider, whose provider is
 * wrapped by SingleCheck.provider. Each inject call sets the fragment's image loader and a factory
 * taken from that single wrapped provider.
 */
package app.info;

import app.image.ImageLoader;
import app.presentation.PresenterHolder;
import app.presentation.ScopedResource;
import app.presentation.SubscriptionFetcher;
import app.ui.error.ProviderViewModelFactory;
import app.ui.error.SingleCheck;
import app.ui.error.ViewModelFactoryProvider;
import inject.ContextProvider;
import inject.ContextProviders;
import inject.MapFactory;
import inject.Supplier;

final class StickyComponent extends AbstractInjector {
    private final ImageLoader settings;
    private Supplier<ScopedResource> configFactory;
    private Supplier<SubscriptionFetcher> holderFactory;
    private ComponentProvider componentProvider;
    private ContextProvider viewModelProvider;

    StickyComponent(PresenterHolder source, ImageLoader settings) {
        this.settings = settings;
        ConfigFactory config = new ConfigFactory(source);
        ValueFactory value = new ValueFactory(source);
        this.componentProvider = new ComponentProvider(config, value);
        // The capacity of 1 matches the single view-model class registered below. A new view model
        // needs its own put and a larger size.
        MapFactory.Builder mapBuilder = MapFactory.builder(1);
        mapBuilder.put(SubscriptionViewModel.class, this.componentProvider);
        MapFactory providers = mapBuilder.build();
        ContextProvider createContextProvider = ContextProviders.create();
        ViewModelFactoryProvider factoryProvider = new ViewModelFactoryProvider(providers, createContextProvider);
        this.viewModelProvider = SingleCheck.provider(factoryProvider);
    }

    @Override
    public final void inject(SubscriptionDetailFragment component) {
        component.imageLoader = settings;
        // Both inject methods read the same viewModelProvider, so the two fragment types receive
        // whatever factory that one wrapper returns.
        component.viewModelFactoryFactory = (ProviderViewModelFactory.Factory) viewModelProvider.get();
    }

    @Override
    public final void inject(InfoFragment component) {
        component.imageLoader = settings;
        component.viewModelFactory = (ProviderViewModelFactory.Factory) viewModelProvider.get();
    }

    static final class ValueFactory implements Supplier<SubscriptionFetcher> {
        private final PresenterHolder source;

        ValueFactory(PresenterHolder source) {
            this.source = source;
        }

        @Override
        public final SubscriptionFetcher get() {
            // A null listener throws here, when a view model is being built, rather than when this
            // component is constructed.
            SubscriptionFetcher presenter = source.getListener();
            if (presenter == null) {
                throw new NullPointerException("Cannot return null from a non-@Nullable component method");
            }
            return presenter;
        }
    }

    static final class ConfigFactory implements Supplier<ScopedResource> {
        private final PresenterHolder source;

        ConfigFactory(PresenterHolder source) {
            this.source = source;
        }

        @Override
        public final ScopedResource get() {
            // Unlike ValueFactory, this passes a null presenter through unchecked.
            return source.getPresenter();
        }
    }
}
