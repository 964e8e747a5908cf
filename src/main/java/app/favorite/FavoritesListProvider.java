/*
 * Provider that creates a new FavoriteRepositoryImpl on every get call by combining the
 * FavoriteDao from the DAO provider with the ProductData from the product detail factory; nothing
 * is cached here.
 */
package app.favorite;

import database.provider.DaoProviderA;
import de.rendavia.mticket.buyticket.product.ProductData;
import de.rendavia.mticket.buyticket.product.ProductDetailFactory;
import inject.Provider;

public final class FavoritesListProvider implements Provider {
    private final DaoProviderA favoritesProvider;
    private final ProductDetailFactory productProvider;

    public FavoritesListProvider(DaoProviderA favoritesProvider, ProductDetailFactory productProvider) {
        this.favoritesProvider = favoritesProvider;
        this.productProvider = productProvider;
    }

    @Override
    public final Object get() {
        return new FavoriteRepositoryImpl((FavoriteDao) this.favoritesProvider.get(), (ProductData) this.productProvider.get());
    }
}
