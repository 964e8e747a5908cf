/*
 * Dagger factory for TicketUserRepositoryWrapperImpl, which is built from a TicketUserRepository
 * and a CoDispatchers instance. get() asks both providers for values and hands them to
 * newInstance, which calls the constructor. create only stores the providers for later use.
 */
package de.rendavia.mticket.model.ticketuser;

import dagger.internal.Factory;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TicketUserRepositoryWrapperImpl_Factory implements Factory<TicketUserRepositoryWrapperImpl> {
  private final Provider<TicketUserRepository> ticketUserRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public TicketUserRepositoryWrapperImpl_Factory(
      Provider<TicketUserRepository> ticketUserRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.ticketUserRepositoryProvider = ticketUserRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  // A new wrapper is built on each call; the repository it wraps is whatever the provider returns
  // at that moment.
  @Override
  public TicketUserRepositoryWrapperImpl get() {
    return newInstance(ticketUserRepositoryProvider.get(), coDispatchersProvider.get());
  }

  public static TicketUserRepositoryWrapperImpl_Factory create(
      Provider<TicketUserRepository> ticketUserRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new TicketUserRepositoryWrapperImpl_Factory(ticketUserRepositoryProvider, coDispatchersProvider);
  }

  public static TicketUserRepositoryWrapperImpl newInstance(
      TicketUserRepository ticketUserRepository, CoDispatchers coDispatchers) {
    return new TicketUserRepositoryWrapperImpl(ticketUserRepository, coDispatchers);
  }
}
