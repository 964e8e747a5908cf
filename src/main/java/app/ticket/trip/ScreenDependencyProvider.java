/*
 * Builds a fresh ConnectTripWithTicketMetaUseCaseImpl on every get call. It takes a trip
 * repository, a ticket repository and a Clock, each pulled from its own provider at that moment.
 */
package app.ticket.trip;

import app.trip2.TripRepository;
import app.trip2.TripRepositoryProvider;
import javax.inject.Provider;
import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.peer.ticket.TicketRepository;
import de.rendavia.mticket.peer.ticket.TicketSourceProvider;

public final class ScreenDependencyProvider implements di.Provider {
    private final TripRepositoryProvider repositoryProvider;
    private final TicketSourceProvider sessionProvider;
    private final Provider<Clock> settingsProvider;

    /**
     * The third provider is raw-typed and stored as Provider<Clock>, so it must hand out Clock
     * instances for get to work.
     */
    public ScreenDependencyProvider(TripRepositoryProvider tripRepositoryProvider, TicketSourceProvider ticketSourceProvider, Provider provider) {
        this.repositoryProvider = tripRepositoryProvider;
        this.sessionProvider = ticketSourceProvider;
        this.settingsProvider = provider;
    }

    @Override
    public final Object get() {
        // Each provider is asked per call rather than once, so every use case sees what the
        // providers supply at that moment; the results are cast to the repository types.
        TripRepository tripRepository = (TripRepository) this.repositoryProvider.get();
        TicketRepository ticketRepository = (TicketRepository) this.sessionProvider.get();
        Clock clock = this.settingsProvider.get();
        return new ConnectTripWithTicketMetaUseCaseImpl(tripRepository, ticketRepository, clock);
    }
}
