/*
 * Builds an ExternalProductViewModel from a favorite repository, a product repository and a
 * coroutine dispatcher holder, each taken from an injected provider. Each get() call asks all
 * three providers again and constructs a new view model. newInstance offers the same construction
 * from ready values.
 */
package de.rendavia.mticket.buyticket.product;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.favorite.FavoriteRepository;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class ExternalProductViewModel_Factory implements Factory<ExternalProductViewModel> {
    private final Provider<CoDispatchers> coDispatchersProvider;
    private final Provider<FavoriteRepository> favoriteRepositoryProvider;
    private final Provider<ProductRepository> productRepositoryProvider;

    public ExternalProductViewModel_Factory(Provider<FavoriteRepository> favoriteRepositoryProvider, Provider<ProductRepository> productRepositoryProvider, Provider<CoDispatchers> coDispatchersProvider) {
        this.favoriteRepositoryProvider = favoriteRepositoryProvider;
        this.productRepositoryProvider = productRepositoryProvider;
        this.coDispatchersProvider = coDispatchersProvider;
    }

    @Override // javax.inject.Provider
    public ExternalProductViewModel get() {
        // Provider values are taken in the order the view model's constructor expects: favorites,
        // products, dispatchers.
        return newInstance(this.favoriteRepositoryProvider.get(), this.productRepositoryProvider.get(), this.coDispatchersProvider.get());
    }

    public static ExternalProductViewModel_Factory create(Provider<FavoriteRepository> favoriteRepositoryProvider, Provider<ProductRepository> productRepositoryProvider, Provider<CoDispatchers> coDispatchersProvider) {
        return new ExternalProductViewModel_Factory(favoriteRepositoryProvider, productRepositoryProvider, coDispatchersProvider);
    }

    /**
     * Builds without providers, for callers that already hold the three dependencies.
     */
    public static ExternalProductViewModel newInstance(FavoriteRepository favoriteRepository, ProductRepository productRepository, CoDispatchers coDispatchers) {
        return new ExternalProductViewModel(favoriteRepository, productRepository, coDispatchers);
    }
}
