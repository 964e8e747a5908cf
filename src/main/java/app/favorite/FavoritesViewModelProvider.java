/*
 * Provider that assembles a new FavoriteListViewModel on each get call. It takes a repository,
 * product data, a fresh CoroutineDispatchers and the SecurityPolicy from the backend provider
 * factory. Each dependency is fetched from its provider at call time, not at construction. The
 * DependencyProvider constructor argument is not stored.
 */
package app.favorite;

import app.callbacks.BackendProviderFactory;
import app.callbacks.SecurityPolicy;
import coroutines.CoroutineDispatchers;
import de.rendavia.mticket.buyticket.product.ProductData;
import de.rendavia.mticket.buyticket.product.ProductDetailFactory;
import deps.DependencyProvider;
import inject.Provider;

public final class FavoritesViewModelProvider implements Provider {
    private final FavoritesListProvider listProvider;
    private final ProductDetailFactory productProvider;
    private final BackendProviderFactory optionsProvider;

    public FavoritesViewModelProvider(FavoritesListProvider listProvider, ProductDetailFactory productProvider, DependencyProvider dependencyProvider, BackendProviderFactory optionsProvider) {
        this.listProvider = listProvider;
        this.productProvider = productProvider;
        this.optionsProvider = optionsProvider;
    }

    @Override
    public final Object get() {
        // A new repository on each call, because FavoritesListProvider builds one every time it is
        // asked.
        final FavoriteRepository repository = (FavoriteRepository) this.listProvider.get();
        final ProductData productData = (ProductData) this.productProvider.get();
        final CoroutineDispatchers dispatchers = new CoroutineDispatchers();
        final SecurityPolicy securityPolicy = (SecurityPolicy) this.optionsProvider.get();

        return new FavoriteListViewModel(repository, productData, dispatchers, securityPolicy);
    }
}
