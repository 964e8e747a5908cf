/*
 * Stores six providers and, on each get(), pulls one value from each in constructor order to build
 * a TicketStorageHelper. Besides its storage collaborators, the helper receives an Android
 * Context, a CoroutineScope and CoDispatchers. Which context and scope it gets, and how long they
 * live, is decided by the bindings behind these providers and not here. The static newInstance
 * accepts the six values directly for callers that already hold them.
 */
package de.rendavia.mticket.peer.ticket;

import dagger.internal.Factory;

import android.content.Context;
import de.rendavia.mticket.common.LogMessageRepository;
import de.rendavia.mticket.utils.CoDispatchers;
import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

/**
 * Builds TicketStorageHelper from the context, the ticket and ticket meta repositories, the log repository, the scope and the dispatchers.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TicketStorageHelper_Factory implements Factory<TicketStorageHelper> {
  private final Provider<Context> contextProvider;

  // Supplies a TicketMetaStore, which newInstance passes as its second argument.
  private final Provider<TicketMetaStore> ticketRepositoryProvider;

  // Supplies a TicketRepository, which newInstance passes as its third argument.
  private final Provider<TicketRepository> ticketMetaRepositoryProvider;

  private final Provider<LogMessageRepository> logMessageRepositoryProvider;

  // Resolved on every get() like the other arguments, so each helper gets whatever scope the
  // binding returns at that moment.
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public TicketStorageHelper_Factory(Provider<Context> contextProvider,
      Provider<TicketMetaStore> ticketRepositoryProvider,
      Provider<TicketRepository> ticketMetaRepositoryProvider,
      Provider<LogMessageRepository> logMessageRepositoryProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.contextProvider = contextProvider;
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.ticketMetaRepositoryProvider = ticketMetaRepositoryProvider;
    this.logMessageRepositoryProvider = logMessageRepositoryProvider;
    this.scopeProvider = scopeProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  @Override
  public TicketStorageHelper get() {
    // The six values are fetched left to right. A provider that throws stops construction before
    // any helper exists.
    return newInstance(contextProvider.get(), ticketRepositoryProvider.get(), ticketMetaRepositoryProvider.get(), logMessageRepositoryProvider.get(), scopeProvider.get(), coDispatchersProvider.get());
  }

  public static TicketStorageHelper_Factory create(Provider<Context> contextProvider,
      Provider<TicketMetaStore> ticketRepositoryProvider,
      Provider<TicketRepository> ticketMetaRepositoryProvider,
      Provider<LogMessageRepository> logMessageRepositoryProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new TicketStorageHelper_Factory(contextProvider, ticketRepositoryProvider, ticketMetaRepositoryProvider, logMessageRepositoryProvider, scopeProvider, coDispatchersProvider);
  }

  public static TicketStorageHelper newInstance(Context context,
      TicketMetaStore ticketRepository,
      TicketRepository ticketMetaRepository,
      LogMessageRepository logMessageRepository,
      CoroutineScope scope,
      CoDispatchers coDispatchers) {
    return new TicketStorageHelper(context, ticketRepository, ticketMetaRepository, logMessageRepository, scope, coDispatchers);
  }
}
