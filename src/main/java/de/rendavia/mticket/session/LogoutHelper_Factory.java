/*
 * Supplies LogoutHelper objects for Dagger, with one provider for each constructor dependency: the
 * Android context, storage, ticket metadata, tickets, credit, trips, top sellers, cart context
 * storage and dispatchers. create() wraps the nine providers in a factory. get() resolves each
 * provider once per call and passes the results to newInstance(), which calls the LogoutHelper
 * constructor. Each parameter type appears only once, so a wrong argument order fails to compile
 * rather than sending a dependency to the wrong place.
 */
package de.rendavia.mticket.session;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.credit.CreditRepository;
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepository;
import de.rendavia.mticket.fragment.context.CartContextStorage;
import de.rendavia.mticket.peer.storage.StorageRepository;
import de.rendavia.mticket.peer.ticket.TicketMetaRepository;
import de.rendavia.mticket.peer.ticket.TicketRepository;
import de.rendavia.mticket.peer.trip.TripRepository;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

@SuppressWarnings("java:S107")
public final class LogoutHelper_Factory implements Factory<LogoutHelper> {
  /**
   * Providers are stored instead of their values, so nothing is resolved until get() runs. Each
   * provider may return a new instance or a shared one, depending on its scope.
   */
  private final Provider<Context> contextProvider;

  private final Provider<StorageRepository> storageRepositoryProvider;

  private final Provider<TicketMetaRepository> ticketMetaRepositoryProvider;

  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<CreditRepository> creditRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<TopSellerRepository> topSellerRepositoryProvider;

  private final Provider<CartContextStorage> cartContextStorageProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public LogoutHelper_Factory(Provider<Context> contextProvider,
      Provider<StorageRepository> storageRepositoryProvider,
      Provider<TicketMetaRepository> ticketMetaRepositoryProvider,
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TopSellerRepository> topSellerRepositoryProvider,
      Provider<CartContextStorage> cartContextStorageProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    // These lines only assign. A null provider is stored as it is and would fail at the first
    // get() call.
    this.contextProvider = contextProvider;
    this.storageRepositoryProvider = storageRepositoryProvider;
    this.ticketMetaRepositoryProvider = ticketMetaRepositoryProvider;
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.creditRepositoryProvider = creditRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.topSellerRepositoryProvider = topSellerRepositoryProvider;
    this.cartContextStorageProvider = cartContextStorageProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  /**
   * Resolves all nine providers in constructor order on every call. Nothing is cached here, so two
   * calls give two LogoutHelper objects even when the repositories behind them are shared.
   */
  @Override
  public LogoutHelper get() {
    return newInstance(contextProvider.get(), storageRepositoryProvider.get(), ticketMetaRepositoryProvider.get(), ticketRepositoryProvider.get(), creditRepositoryProvider.get(), tripRepositoryProvider.get(), topSellerRepositoryProvider.get(), cartContextStorageProvider.get(), coDispatchersProvider.get());
  }

  /**
   * Static equivalent of the constructor. It passes the nine providers through in the same order
   * and adds nothing else.
   */
  public static LogoutHelper_Factory create(Provider<Context> contextProvider,
      Provider<StorageRepository> storageRepositoryProvider,
      Provider<TicketMetaRepository> ticketMetaRepositoryProvider,
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TopSellerRepository> topSellerRepositoryProvider,
      Provider<CartContextStorage> cartContextStorageProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new LogoutHelper_Factory(contextProvider, storageRepositoryProvider, ticketMetaRepositoryProvider, ticketRepositoryProvider, creditRepositoryProvider, tripRepositoryProvider, topSellerRepositoryProvider, cartContextStorageProvider, coDispatchersProvider);
  }

  /**
   * Constructs LogoutHelper directly from resolved dependencies and is the only place here that
   * calls its constructor.
   */
  public static LogoutHelper newInstance(Context context, StorageRepository storageRepository,
      TicketMetaRepository ticketMetaRepository, TicketRepository ticketRepository,
      CreditRepository creditRepository, TripRepository tripRepository,
      TopSellerRepository topSellerRepository, CartContextStorage cartContextStorage,
      CoDispatchers coDispatchers) {
    return new LogoutHelper(context, storageRepository, ticketMetaRepository, ticketRepository, creditRepository, tripRepository, topSellerRepository, cartContextStorage, coDispatchers);
  }
}
