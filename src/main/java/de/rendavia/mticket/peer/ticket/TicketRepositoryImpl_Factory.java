/*
 * Resolves a TicketMetaDao and a TicketRepository only when get() runs, and passes them in that
 * order to the TicketRepositoryImpl constructor. The static newInstance takes both values
 * directly.
 */
package de.rendavia.mticket.peer.ticket;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds TicketRepositoryImpl from the ticket DAO and the ticket meta repository.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TicketRepositoryImpl_Factory implements Factory<TicketRepositoryImpl> {
  private final Provider<TicketMetaDao> daoProvider;

  // Typed as the TicketRepository interface, so any binding of that interface fills the second
  // constructor argument.
  private final Provider<TicketRepository> ticketMetaRepositoryProvider;

  public TicketRepositoryImpl_Factory(Provider<TicketMetaDao> daoProvider,
      Provider<TicketRepository> ticketMetaRepositoryProvider) {
    this.daoProvider = daoProvider;
    this.ticketMetaRepositoryProvider = ticketMetaRepositoryProvider;
  }

  @Override
  public TicketRepositoryImpl get() {
    // Both providers are asked again on every call, so each call yields a separate
    // TicketRepositoryImpl object.
    return newInstance(daoProvider.get(), ticketMetaRepositoryProvider.get());
  }

  public static TicketRepositoryImpl_Factory create(Provider<TicketMetaDao> daoProvider,
      Provider<TicketRepository> ticketMetaRepositoryProvider) {
    return new TicketRepositoryImpl_Factory(daoProvider, ticketMetaRepositoryProvider);
  }

  public static TicketRepositoryImpl newInstance(TicketMetaDao dao,
      TicketRepository ticketMetaRepository) {
    return new TicketRepositoryImpl(dao, ticketMetaRepository);
  }
}
