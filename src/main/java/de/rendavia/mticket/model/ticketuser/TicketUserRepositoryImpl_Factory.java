/*
 * Dagger factory that builds TicketUserRepositoryImpl from a files directory, a TicketUserDao and
 * a FavoriteRepository. It holds one provider per dependency and asks each provider for a value on
 * every get(), passing the values in constructor order. create only wraps the providers, and
 * newInstance calls the constructor directly with ready values.
 */
package de.rendavia.mticket.model.ticketuser;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.favorite.FavoriteRepository;

import java.io.File;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TicketUserRepositoryImpl_Factory implements Factory<TicketUserRepositoryImpl> {
  private final Provider<File> fileDirProvider;

  private final Provider<TicketUserDao> ticketUserDaoProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  public TicketUserRepositoryImpl_Factory(Provider<File> fileDirProvider,
      Provider<TicketUserDao> ticketUserDaoProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider) {
    this.fileDirProvider = fileDirProvider;
    this.ticketUserDaoProvider = ticketUserDaoProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
  }

  // Each call pulls values from all three providers and builds a new repository; whether those
  // values are shared depends on how the providers are scoped.
  @Override
  public TicketUserRepositoryImpl get() {
    return newInstance(fileDirProvider.get(), ticketUserDaoProvider.get(), favoriteRepositoryProvider.get());
  }

  public static TicketUserRepositoryImpl_Factory create(Provider<File> fileDirProvider,
      Provider<TicketUserDao> ticketUserDaoProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider) {
    return new TicketUserRepositoryImpl_Factory(fileDirProvider, ticketUserDaoProvider, favoriteRepositoryProvider);
  }

  // Arguments follow the constructor's order: directory, DAO, favorites repository.
  public static TicketUserRepositoryImpl newInstance(File fileDir, TicketUserDao ticketUserDao,
      FavoriteRepository favoriteRepository) {
    return new TicketUserRepositoryImpl(fileDir, ticketUserDao, favoriteRepository);
  }
}
