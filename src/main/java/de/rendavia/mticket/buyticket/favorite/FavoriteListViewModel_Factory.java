/*
 * Builds FavoriteListViewModel instances from four providers: favorite repository, product
 * repository, coroutine dispatchers and ticket security. Each get() asks every provider once and
 * passes the values to a new view model through newInstance. Whether those values are shared
 * between view models depends on what the providers return. The static create and newInstance let
 * callers build either the factory itself or a view model directly, without providers.
 */
package de.rendavia.mticket.buyticket.favorite;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class FavoriteListViewModel_Factory implements Factory<FavoriteListViewModel> {
  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<TicketSecurityProvider> ticketSecurityProvider;

  public FavoriteListViewModel_Factory(
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<TicketSecurityProvider> ticketSecurityProvider) {
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
    this.ticketSecurityProvider = ticketSecurityProvider;
  }

  @Override
  public FavoriteListViewModel get() {
    // The provider values are passed in the same order as the FavoriteListViewModel constructor
    // parameters.
    return newInstance(favoriteRepositoryProvider.get(), productRepositoryProvider.get(), coDispatchersProvider.get(), ticketSecurityProvider.get());
  }

  public static FavoriteListViewModel_Factory create(
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<TicketSecurityProvider> ticketSecurityProvider) {
    return new FavoriteListViewModel_Factory(favoriteRepositoryProvider, productRepositoryProvider, coDispatchersProvider, ticketSecurityProvider);
  }

  public static FavoriteListViewModel newInstance(FavoriteRepository favoriteRepository,
      ProductRepository productRepository, CoDispatchers coDispatchers,
      TicketSecurityProvider ticketSecurityProvider) {
    // Always constructs a new view model and caches nothing.
    return new FavoriteListViewModel(favoriteRepository, productRepository, coDispatchers, ticketSecurityProvider);
  }
}
