/*
 * Carries seven providers from create into the worker's fields. injectMembers resolves them in a
 * fixed order, from dispatchers to storage helper, and passes each value to a static inject method
 * that assigns exactly one field. Because the assignment is direct, every injected field on
 * TicketDownloadWorker must stay non-private and reachable from this package. Renaming or hiding
 * one means changing the matching inject method. The worker receives the concrete repository
 * classes and NetworkTimeUtilsImpl rather than interfaces, so those classes must be bound in the
 * graph under their own types.
 */
package de.rendavia.mticket.services.sync.tickets;

import dagger.MembersInjector;

import de.rendavia.mobileservice.ticket.TicketRequestHandler;
import de.rendavia.mticket.common.NetworkTimeUtilsImpl;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl;
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl;
import de.rendavia.mticket.peer.ticket.TicketStorageHelper;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Sets the fields of a TicketDownloadWorker, which WorkManager creates, from their providers; each injectMembers call asks every provider once.
 */
public final class TicketDownloadWorker_MembersInjector implements MembersInjector<TicketDownloadWorker> {
  private final Provider<CoDispatchers> coDispatchersProvider;

  /**
   * Typed to the concrete TicketMetaRepositoryImpl, so only a binding of that class satisfies it.
   */
  private final Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider;

  private final Provider<TicketRepositoryImpl> ticketRepositoryProvider;

  /**
   * TicketDownloadStateReceiver comes from this same package and is resolved like the others, once
   * per injectMembers call.
   */
  private final Provider<TicketDownloadStateReceiver> ticketDownloadStateReceiverProvider;

  private final Provider<TicketRequestHandler> ticketRequestHandlerProvider;

  /**
   * Typed to the concrete NetworkTimeUtilsImpl rather than an interface.
   */
  private final Provider<NetworkTimeUtilsImpl> networkTimeUtilsProvider;

  private final Provider<TicketStorageHelper> ticketStorageHelperProvider;

  /**
   * Only stores the providers. No dependency is resolved until injectMembers runs.
   */
  public TicketDownloadWorker_MembersInjector(Provider<CoDispatchers> coDispatchersProvider, Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider, Provider<TicketRepositoryImpl> ticketRepositoryProvider, Provider<TicketDownloadStateReceiver> ticketDownloadStateReceiverProvider, Provider<TicketRequestHandler> ticketRequestHandlerProvider, Provider<NetworkTimeUtilsImpl> networkTimeUtilsProvider, Provider<TicketStorageHelper> ticketStorageHelperProvider) {
    this.coDispatchersProvider = coDispatchersProvider;
    this.ticketMetaRepositoryProvider = ticketMetaRepositoryProvider;
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.ticketDownloadStateReceiverProvider = ticketDownloadStateReceiverProvider;
    this.ticketRequestHandlerProvider = ticketRequestHandlerProvider;
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
    this.ticketStorageHelperProvider = ticketStorageHelperProvider;
  }

  public static MembersInjector<TicketDownloadWorker> create(Provider<CoDispatchers> coDispatchersProvider, Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider, Provider<TicketRepositoryImpl> ticketRepositoryProvider, Provider<TicketDownloadStateReceiver> ticketDownloadStateReceiverProvider, Provider<TicketRequestHandler> ticketRequestHandlerProvider, Provider<NetworkTimeUtilsImpl> networkTimeUtilsProvider, Provider<TicketStorageHelper> ticketStorageHelperProvider) {
    return new TicketDownloadWorker_MembersInjector(coDispatchersProvider, ticketMetaRepositoryProvider, ticketRepositoryProvider, ticketDownloadStateReceiverProvider, ticketRequestHandlerProvider, networkTimeUtilsProvider, ticketStorageHelperProvider);
  }

  @Override
  public void injectMembers(TicketDownloadWorker instance) {
    // If any provider throws, the sequence stops: fields set earlier stay assigned and later ones
    // are left untouched.
    injectCoDispatchers(instance, coDispatchersProvider.get());
    injectTicketMetaRepository(instance, ticketMetaRepositoryProvider.get());
    injectTicketRepository(instance, ticketRepositoryProvider.get());
    injectTicketDownloadStateReceiver(instance, ticketDownloadStateReceiverProvider.get());
    injectTicketRequestHandler(instance, ticketRequestHandlerProvider.get());
    injectNetworkTimeUtils(instance, networkTimeUtilsProvider.get());
    // The storage helper is set last, after both repositories it is injected alongside.
    injectTicketStorageHelper(instance, ticketStorageHelperProvider.get());
  }

  /**
   * Each static setter writes one field and can be called on its own, for example to replace a
   * single dependency on an already injected worker.
   */
  public static void injectCoDispatchers(TicketDownloadWorker instance, CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }

  public static void injectTicketMetaRepository(TicketDownloadWorker instance, TicketMetaRepositoryImpl ticketMetaRepository) {
    instance.ticketMetaRepository = ticketMetaRepository;
  }

  public static void injectTicketRepository(TicketDownloadWorker instance, TicketRepositoryImpl ticketRepository) {
    instance.ticketRepository = ticketRepository;
  }

  public static void injectTicketDownloadStateReceiver(TicketDownloadWorker instance, TicketDownloadStateReceiver ticketDownloadStateReceiver) {
    instance.ticketDownloadStateReceiver = ticketDownloadStateReceiver;
  }

  public static void injectTicketRequestHandler(TicketDownloadWorker instance, TicketRequestHandler ticketRequestHandler) {
    instance.ticketRequestHandler = ticketRequestHandler;
  }

  public static void injectNetworkTimeUtils(TicketDownloadWorker instance, NetworkTimeUtilsImpl networkTimeUtils) {
    instance.networkTimeUtils = networkTimeUtils;
  }

  public static void injectTicketStorageHelper(TicketDownloadWorker instance, TicketStorageHelper ticketStorageHelper) {
    instance.ticketStorageHelper = ticketStorageHelper;
  }
}
