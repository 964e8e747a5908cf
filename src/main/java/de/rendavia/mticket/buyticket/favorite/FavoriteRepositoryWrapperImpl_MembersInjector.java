/*
 * Sets the favoriteRepository and coDispatchers fields on an already constructed
 * FavoriteRepositoryWrapperImpl. injectMembers asks each provider once per call, while the static
 * setters let other code pass values directly.
 */
package de.rendavia.mticket.buyticket.favorite;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class FavoriteRepositoryWrapperImpl_MembersInjector implements MembersInjector<FavoriteRepositoryWrapperImpl> {
  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public FavoriteRepositoryWrapperImpl_MembersInjector(
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  public static MembersInjector<FavoriteRepositoryWrapperImpl> create(
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new FavoriteRepositoryWrapperImpl_MembersInjector(favoriteRepositoryProvider, coDispatchersProvider);
  }

  @Override
  public void injectMembers(FavoriteRepositoryWrapperImpl instance) {
    // The repository is set before the dispatchers. The two setters are independent, so the order
    // only matters to code that watches these fields.
    injectFavoriteRepository(instance, favoriteRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
  }

  public static void injectFavoriteRepository(FavoriteRepositoryWrapperImpl instance,
      FavoriteRepository favoriteRepository) {
    // Writes the field directly, so the field must stay visible within this package for this to
    // compile.
    instance.favoriteRepository = favoriteRepository;
  }

  public static void injectCoDispatchers(FavoriteRepositoryWrapperImpl instance,
      CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }
}
