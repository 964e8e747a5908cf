/*
 * Finishes an already constructed TicketRepositoryWrapperImpl by assigning its repository and
 * dispatcher fields straight from their providers. The static inject methods each set exactly one
 * field and touch nothing else on the instance. They write the fields directly, so those fields
 * must not become private or move out of this package's reach.
 */
package de.rendavia.mticket.peer.ticket;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a TicketRepositoryWrapperImpl, which is created outside the graph.
 */
public final class TicketRepositoryWrapperImpl_MembersInjector implements MembersInjector<TicketRepositoryWrapperImpl> {
  private final Provider<TicketRepositoryImpl> ticketRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public TicketRepositoryWrapperImpl_MembersInjector(Provider<TicketRepositoryImpl> ticketRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  public static MembersInjector<TicketRepositoryWrapperImpl> create(Provider<TicketRepositoryImpl> ticketRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new TicketRepositoryWrapperImpl_MembersInjector(ticketRepositoryProvider, coDispatchersProvider);
  }

  @Override
  public void injectMembers(TicketRepositoryWrapperImpl instance) {
    // The repository is fetched and set before the dispatchers. A throwing dispatcher provider
    // therefore leaves the repository field already assigned.
    injectTicketRepository(instance, ticketRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
  }

  public static void injectTicketRepository(TicketRepositoryWrapperImpl instance, TicketRepositoryImpl ticketRepository) {
    instance.ticketRepository = ticketRepository;
  }

  public static void injectCoDispatchers(TicketRepositoryWrapperImpl instance, CoDispatchers coDispatchers) {
    // A direct assignment without checks, so a later call replaces the earlier value.
    instance.coDispatchers = coDispatchers;
  }
}
