/*
 * Builds MobileShopTicketUseCases from a ticket repository, a ticket meta repository and a
 * Context. Each of these is fetched from its provider when get runs and passed in that order to
 * newInstance. The create method only stores the providers, so no dependency is resolved until the
 * first get call.
 */
package de.rendavia.mticket.ticket;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.mticket.peer.ticket.TicketMetaRepository;
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl;

import javax.inject.Provider;

public final class MobileShopTicketUseCases_Factory implements Factory<MobileShopTicketUseCases> {
  /**
   * The ticket repository is requested as the concrete TicketRepositoryImpl, while the meta
   * repository is requested through its TicketMetaRepository interface, so the graph must have a
   * binding for each of those exact types.
   */
  private final Provider<TicketRepositoryImpl> ticketRepositoryProvider;

  private final Provider<TicketMetaRepository> ticketMetaRepositoryProvider;

  private final Provider<Context> contextProvider;

  public MobileShopTicketUseCases_Factory(Provider<TicketRepositoryImpl> ticketRepositoryProvider,
      Provider<TicketMetaRepository> ticketMetaRepositoryProvider,
      Provider<Context> contextProvider) {
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    this.ticketMetaRepositoryProvider = ticketMetaRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MobileShopTicketUseCases get() {
    return newInstance(ticketRepositoryProvider.get(), ticketMetaRepositoryProvider.get(), contextProvider.get());
  }

  public static MobileShopTicketUseCases_Factory create(
      Provider<TicketRepositoryImpl> ticketRepositoryProvider,
      Provider<TicketMetaRepository> ticketMetaRepositoryProvider,
      Provider<Context> contextProvider) {
    return new MobileShopTicketUseCases_Factory(ticketRepositoryProvider, ticketMetaRepositoryProvider, contextProvider);
  }

  public static MobileShopTicketUseCases newInstance(TicketRepositoryImpl ticketRepository,
      TicketMetaRepository ticketMetaRepository, Context context) {
    return new MobileShopTicketUseCases(ticketRepository, ticketMetaRepository, context);
  }
}
