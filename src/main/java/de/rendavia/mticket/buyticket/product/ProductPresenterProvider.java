/*
 * Dagger factory that builds a ProductViewModel2 on each get. It uses the favorites repository,
 * the product repository and a newly created CoDispatchersImpl.
 */
package de.rendavia.mticket.buyticket.product;

import app.favorite.FavoriteRepository;
import app.favorite.FavoritesListProvider;

public final class ProductPresenterProvider implements dagger.internal.Factory {
    private final FavoritesListProvider favoritesProvider;
    private final ProductDetailFactory productDetailFactory;

    public ProductPresenterProvider(FavoritesListProvider favoritesListProvider, ProductDetailFactory productDetailFactory, modules.ModuleProvider moduleProvider) {
        this.favoritesProvider = favoritesListProvider;
        this.productDetailFactory = productDetailFactory;
    }

    @Override
    public final Object get() {
        // Each get fetches current values from both providers. A provider returning a different
        // type throws ClassCastException here.
        FavoriteRepository favoriteRepository = (FavoriteRepository) favoritesProvider.get();
        ProductRepository productRepository = (ProductRepository) productDetailFactory.get();
        // A new dispatcher object is created for each view model instead of being taken from a
        // provider.
        de.rendavia.mticket.utils.CoDispatchersImpl coroutineDispatchers = new de.rendavia.mticket.utils.CoDispatchersImpl();
        return new ProductViewModel2(favoriteRepository, productRepository, coroutineDispatchers);
    }
}
