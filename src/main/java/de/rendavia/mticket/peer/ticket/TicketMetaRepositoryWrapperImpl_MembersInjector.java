/*
 * Completes a TicketMetaRepositoryWrapperImpl by writing its two fields directly: the repository
 * first, then the dispatchers. Each static inject method can be called alone with a ready value,
 * bypassing the providers. Because the fields are assigned directly, they cannot be private and
 * must stay reachable from this package.
 */
package de.rendavia.mticket.peer.ticket;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a TicketMetaRepositoryWrapperImpl, which is created outside the graph.
 */
public final class TicketMetaRepositoryWrapperImpl_MembersInjector implements MembersInjector<TicketMetaRepositoryWrapperImpl> {
  private final Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public TicketMetaRepositoryWrapperImpl_MembersInjector(Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.ticketMetaRepositoryProvider = ticketMetaRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  public static MembersInjector<TicketMetaRepositoryWrapperImpl> create(Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new TicketMetaRepositoryWrapperImpl_MembersInjector(ticketMetaRepositoryProvider, coDispatchersProvider);
  }

  @Override
  public void injectMembers(TicketMetaRepositoryWrapperImpl instance) {
    // Each injectMembers call fetches fresh values from both providers and overwrites whatever the
    // fields held before. If the first provider throws, neither field is set.
    injectTicketMetaRepository(instance, ticketMetaRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
  }

  public static void injectTicketMetaRepository(TicketMetaRepositoryWrapperImpl instance, TicketMetaRepositoryImpl ticketMetaRepository) {
    // A plain field write with no null check, so a null argument leaves the field null.
    instance.ticketMetaRepository = ticketMetaRepository;
  }

  public static void injectCoDispatchers(TicketMetaRepositoryWrapperImpl instance, CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }
}
