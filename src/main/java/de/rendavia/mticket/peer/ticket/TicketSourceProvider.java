/*
 * Dagger factory whose get() builds a new TicketMetaRepositoryImpl from the DAO from
 * ticketDbProvider, a fresh CoroutineDispatchers, and the TimeProvider obtained from
 * ticketUserProvider. TicketRepositoryProvider consumes it as its source.
 */
package de.rendavia.mticket.peer.ticket;

import coroutines.CoroutineDispatchers;
import daoprovider.TicketMetaDao2Provider;
import de.rendavia.mticket.fragment.ticketuser.TicketUserProvider;
import dispatch.DispatcherProvider;
import dispatch.TimeProvider;

public final class TicketSourceProvider implements dagger.internal.Factory {
    @Override
    public final Object get() {
        // The cast requires ticketUserProvider to yield a TimeProvider, whatever its name
        // suggests.
        return new TicketMetaRepositoryImpl((TicketMetaDao2) ticketDbProvider.get(), new CoroutineDispatchers(),
                (TimeProvider) ticketUserProvider.get());
    }

    private final TicketMetaDao2Provider ticketDbProvider;
    private final TicketUserProvider ticketUserProvider;

    public TicketSourceProvider(TicketMetaDao2Provider ticketDbProvider, DispatcherProvider dispatchers, TicketUserProvider ticketUserProvider) {
        this.ticketDbProvider = ticketDbProvider;
        this.ticketUserProvider = ticketUserProvider;
    }
}
