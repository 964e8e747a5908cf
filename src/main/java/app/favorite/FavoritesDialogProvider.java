/*
 * Provider that builds a new FavoriteActionHandler on each get call. It constructs the handler
 * with the Context from the context provider, then gives it a repository from the list provider
 * and a fresh CoroutineDispatchers. The DependencyProvider constructor argument is not kept.
 */
package app.favorite;

import android.content.Context;

import coroutines.CoroutineDispatchers;
import deps.DependencyProvider;
import inject.ContextProvider;
import inject.Provider;

public final class FavoritesDialogProvider implements Provider {
    private final ContextProvider contextProvider;
    private final FavoritesListProvider listProvider;

    public FavoritesDialogProvider(ContextProvider contextProvider, FavoritesListProvider listProvider, DependencyProvider dependencyProvider) {
        this.contextProvider = contextProvider;
        this.listProvider = listProvider;
    }

    @Override
    public final Object get() {
        final FavoriteActionHandler productActionFavorite = new FavoriteActionHandler((Context) contextProvider.get());
        productActionFavorite.favoriteRepository = (FavoriteRepository) listProvider.get();
        productActionFavorite.coDispatchers = new CoroutineDispatchers();

        return productActionFavorite;
    }
}
