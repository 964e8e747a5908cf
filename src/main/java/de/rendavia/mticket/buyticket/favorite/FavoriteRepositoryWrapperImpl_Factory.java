/*
 * Builds FavoriteRepositoryWrapperImpl in two steps. The constructor receives only a Context. The
 * favorite repository and dispatchers are then written into fields through
 * FavoriteRepositoryWrapperImpl_MembersInjector's static setters.
 */
package de.rendavia.mticket.buyticket.favorite;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class FavoriteRepositoryWrapperImpl_Factory implements Factory<FavoriteRepositoryWrapperImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public FavoriteRepositoryWrapperImpl_Factory(Provider<Context> contextProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.contextProvider = contextProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  @Override
  public FavoriteRepositoryWrapperImpl get() {
    // Only the context is available during construction. The repository and dispatcher fields are
    // set afterwards, so the constructor cannot rely on them.
    FavoriteRepositoryWrapperImpl instance = newInstance(contextProvider.get());
    FavoriteRepositoryWrapperImpl_MembersInjector.injectFavoriteRepository(instance, favoriteRepositoryProvider.get());
    FavoriteRepositoryWrapperImpl_MembersInjector.injectCoDispatchers(instance, coDispatchersProvider.get());
    return instance;
  }

  public static FavoriteRepositoryWrapperImpl_Factory create(Provider<Context> contextProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new FavoriteRepositoryWrapperImpl_Factory(contextProvider, favoriteRepositoryProvider, coDispatchersProvider);
  }

  /**
   * Unlike get(), this returns an instance whose repository and dispatcher fields have not been
   * injected.
   */
  public static FavoriteRepositoryWrapperImpl newInstance(Context context) {
    return new FavoriteRepositoryWrapperImpl(context);
  }
}
