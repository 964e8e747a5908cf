/*
 * Dagger factory whose get() builds a new TicketRepositoryImpl from the DAO given by
 * ticketDbProvider and the repository given by sourceProvider. As a TicketSourceProvider,
 * sourceProvider yields a TicketMetaRepositoryImpl.
 */
package de.rendavia.mticket.peer.ticket;

import daoprovider.TicketMetaDaoProvider;

public final class TicketRepositoryProvider implements dagger.internal.Factory {
    @Override
    public final Object get() {
        return new TicketRepositoryImpl((TicketMetaDao) ticketDbProvider.get(),
                (TicketRepository) sourceProvider.get());
    }

    private final TicketSourceProvider sourceProvider;
    private final TicketMetaDaoProvider ticketDbProvider;

    public TicketRepositoryProvider(TicketMetaDaoProvider ticketDbProvider, TicketSourceProvider sourceProvider) {
        this.ticketDbProvider = ticketDbProvider;
        this.sourceProvider = sourceProvider;
    }
}
