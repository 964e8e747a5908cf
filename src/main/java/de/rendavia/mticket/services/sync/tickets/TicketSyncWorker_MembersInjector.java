/*
 * Ten providers are collected by create, and on each injectMembers call they are resolved one
 * after another and written into the matching fields of a TicketSyncWorker. The order starts with
 * the credit and trip repositories, then the ticket meta and ticket repositories, and ends with
 * the ticket request handler and storage helper. Each static inject method assigns a single field
 * directly, so every injected field must remain non-private and visible from this package. A
 * change to a field's name or type on the worker needs the same change in its inject method. Most
 * dependencies are concrete implementation classes, so those classes must be bound in the graph
 * under their own types.
 */
package de.rendavia.mticket.services.sync.tickets;

import dagger.MembersInjector;

import de.rendavia.mobileservice.sync.SyncRequestHandler;
import de.rendavia.mobileservice.ticket.TicketRequestHandler;
import de.rendavia.mticket.buyticket.credit.CreditRepositoryImpl;
import de.rendavia.mticket.common.NetworkTimeUtilsImpl;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl;
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl;
import de.rendavia.mticket.peer.ticket.TicketStorageHelper;
import de.rendavia.mticket.peer.trip.TripRepositoryImpl;
import de.rendavia.mticket.services.resources.ResourceDownloadUseCase;
import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

/**
 * Sets the fields of a TicketSyncWorker, which WorkManager creates, from their providers; each injectMembers call asks every provider once.
 */
public final class TicketSyncWorker_MembersInjector implements MembersInjector<TicketSyncWorker> {
  /**
   * Concrete CreditRepositoryImpl from the buyticket.credit package, not an interface.
   */
  private final Provider<CreditRepositoryImpl> creditRepositoryProvider;

  /**
   * Resolved from the same kind of binding that TripRepositoryImpl_Factory serves, typed to the
   * concrete class.
   */
  private final Provider<TripRepositoryImpl> tripRepositoryProvider;

  private final Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider;

  private final Provider<TicketRepositoryImpl> ticketRepositoryProvider;

  /**
   * Supplies the ResourceDownloadUseCase, which is set in the fifth step of injectMembers.
   */
  private final Provider<ResourceDownloadUseCase> resourceDownloadUseCaseProvider;

  private final Provider<SyncRequestHandler> syncRequestHandlerProvider;

  /**
   * The provider, the setter injectMNetworkTimeUtils and the worker field all carry the m prefix.
   * Renaming the field therefore means editing the assignment in that setter too.
   */
  private final Provider<NetworkTimeUtilsImpl> mNetworkTimeUtilsProvider;

  /**
   * Supplies the MobileShopSession, which is assigned just before the ticket request handler.
   */
  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<TicketRequestHandler> ticketRequestHandlerProvider;

  private final Provider<TicketStorageHelper> ticketStorageHelperProvider;

  /**
   * The ten provider types are all distinct, so passing arguments in the wrong position is a
   * compile error rather than a silent mix-up.
   */
  public TicketSyncWorker_MembersInjector(Provider<CreditRepositoryImpl> creditRepositoryProvider, Provider<TripRepositoryImpl> tripRepositoryProvider, Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider, Provider<TicketRepositoryImpl> ticketRepositoryProvider, Provider<ResourceDownloadUseCase> resourceDownloadUseCaseProvider, Provider<SyncRequestHandler> syncRequestHandlerProvider, Provider<NetworkTimeUtilsImpl> mNetworkTimeUtilsProvider, Provider<MobileShopSession> mobileShopSessionProvider, Provider<TicketRequestHandler> ticketRequestHandlerProvider, Provider<TicketStorageHelper> ticketStorageHelperProvider) {
    this.creditRepositoryProvider = creditRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.ticketMetaRepositoryProvider = ticketMetaRepositoryProvider;
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.resourceDownloadUseCaseProvider = resourceDownloadUseCaseProvider;
    this.syncRequestHandlerProvider = syncRequestHandlerProvider;
    this.mNetworkTimeUtilsProvider = mNetworkTimeUtilsProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.ticketRequestHandlerProvider = ticketRequestHandlerProvider;
    this.ticketStorageHelperProvider = ticketStorageHelperProvider;
  }

  public static MembersInjector<TicketSyncWorker> create(Provider<CreditRepositoryImpl> creditRepositoryProvider, Provider<TripRepositoryImpl> tripRepositoryProvider, Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider, Provider<TicketRepositoryImpl> ticketRepositoryProvider, Provider<ResourceDownloadUseCase> resourceDownloadUseCaseProvider, Provider<SyncRequestHandler> syncRequestHandlerProvider, Provider<NetworkTimeUtilsImpl> mNetworkTimeUtilsProvider, Provider<MobileShopSession> mobileShopSessionProvider, Provider<TicketRequestHandler> ticketRequestHandlerProvider, Provider<TicketStorageHelper> ticketStorageHelperProvider) {
    return new TicketSyncWorker_MembersInjector(creditRepositoryProvider, tripRepositoryProvider, ticketMetaRepositoryProvider, ticketRepositoryProvider, resourceDownloadUseCaseProvider, syncRequestHandlerProvider, mNetworkTimeUtilsProvider, mobileShopSessionProvider, ticketRequestHandlerProvider, ticketStorageHelperProvider);
  }

  @Override
  public void injectMembers(TicketSyncWorker instance) {
    // Values are fetched and assigned one at a time. A provider that throws leaves the earlier
    // fields set and the later ones untouched.
    injectCreditRepository(instance, creditRepositoryProvider.get());
    injectTripRepository(instance, tripRepositoryProvider.get());
    injectTicketMetaRepository(instance, ticketMetaRepositoryProvider.get());
    injectTicketRepository(instance, ticketRepositoryProvider.get());
    injectResourceDownloadUseCase(instance, resourceDownloadUseCaseProvider.get());
    injectSyncRequestHandler(instance, syncRequestHandlerProvider.get());
    injectMNetworkTimeUtils(instance, mNetworkTimeUtilsProvider.get());
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
    injectTicketRequestHandler(instance, ticketRequestHandlerProvider.get());
    // The storage helper is resolved last, so its own construction cost is paid only after all
    // other fields are in place.
    injectTicketStorageHelper(instance, ticketStorageHelperProvider.get());
  }

  public static void injectCreditRepository(TicketSyncWorker instance, CreditRepositoryImpl creditRepository) {
    instance.creditRepository = creditRepository;
  }

  public static void injectTripRepository(TicketSyncWorker instance, TripRepositoryImpl tripRepository) {
    instance.tripRepository = tripRepository;
  }

  public static void injectTicketMetaRepository(TicketSyncWorker instance, TicketMetaRepositoryImpl ticketMetaRepository) {
    instance.ticketMetaRepository = ticketMetaRepository;
  }

  public static void injectTicketRepository(TicketSyncWorker instance, TicketRepositoryImpl ticketRepository) {
    instance.ticketRepository = ticketRepository;
  }

  public static void injectResourceDownloadUseCase(TicketSyncWorker instance, ResourceDownloadUseCase resourceDownloadUseCase) {
    instance.resourceDownloadUseCase = resourceDownloadUseCase;
  }

  public static void injectSyncRequestHandler(TicketSyncWorker instance, SyncRequestHandler syncRequestHandler) {
    instance.syncRequestHandler = syncRequestHandler;
  }

  public static void injectMNetworkTimeUtils(TicketSyncWorker instance, NetworkTimeUtilsImpl mNetworkTimeUtils) {
    // A direct write to the m-prefixed field. A null argument is stored as is.
    instance.mNetworkTimeUtils = mNetworkTimeUtils;
  }

  public static void injectMobileShopSession(TicketSyncWorker instance, MobileShopSession mobileShopSession) {
    instance.mobileShopSession = mobileShopSession;
  }

  public static void injectTicketRequestHandler(TicketSyncWorker instance, TicketRequestHandler ticketRequestHandler) {
    instance.ticketRequestHandler = ticketRequestHandler;
  }

  public static void injectTicketStorageHelper(TicketSyncWorker instance, TicketStorageHelper ticketStorageHelper) {
    // Like the other setters, it can be used alone to replace one dependency on a worker that has
    // already been injected.
    instance.ticketStorageHelper = ticketStorageHelper;
  }
}
