/*
 * Keeps one provider per constructor argument and resolves none of them until get() runs, so
 * creating the factory builds no repository. The create method and the constructor only store
 * providers, while the static newInstance skips providers and takes ready values.
 */
package de.rendavia.mticket.peer.ticket;

import dagger.internal.Factory;

import de.rendavia.mticket.utils.TimeProvider;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Builds TicketMetaRepositoryImpl from the ticket meta DAO, the dispatchers and the time provider.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TicketMetaRepositoryImpl_Factory implements Factory<TicketMetaRepositoryImpl> {
  // Supplies the TicketMetaDao2 that becomes the first constructor argument.
  private final Provider<TicketMetaDao2> daoProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<TimeProvider> timeProviderProvider;

  public TicketMetaRepositoryImpl_Factory(Provider<TicketMetaDao2> daoProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<TimeProvider> timeProviderProvider) {
    this.daoProvider = daoProvider;
    this.coDispatchersProvider = coDispatchersProvider;
    this.timeProviderProvider = timeProviderProvider;
  }

  @Override
  public TicketMetaRepositoryImpl get() {
    // Each call asks all three providers again, in constructor order, and returns a newly
    // constructed repository. Whether the DAO, dispatchers or time provider are shared between
    // calls depends on how each provider is bound.
    return newInstance(daoProvider.get(), coDispatchersProvider.get(), timeProviderProvider.get());
  }

  public static TicketMetaRepositoryImpl_Factory create(Provider<TicketMetaDao2> daoProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<TimeProvider> timeProviderProvider) {
    return new TicketMetaRepositoryImpl_Factory(daoProvider, coDispatchersProvider, timeProviderProvider);
  }

  public static TicketMetaRepositoryImpl newInstance(TicketMetaDao2 dao,
      CoDispatchers coDispatchers,
      TimeProvider timeProvider) {
    return new TicketMetaRepositoryImpl(dao, coDispatchers, timeProvider);
  }
}
