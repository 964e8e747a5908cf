package de.rendavia.mticket.ticket;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import de.rendavia.mticket.RenteroLibraryTicketSyncEventListener2;
import de.rendavia.mticket.model.ticket.TicketResponse;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Notifies every registered listener that the ticket download finished (with the response's ticket
 * ids) and then stopped. CopyOnWriteArraySet lets listeners be added or removed during the loop
 * without errors.
 */
public final class TicketListenerNotifier implements Function0 {
    public final CopyOnWriteArraySet listeners;
    public final TicketResponse ticket;

    public TicketListenerNotifier(
            CopyOnWriteArraySet listeners,
            TicketResponse ticket) {
        this.listeners = listeners;
        this.ticket = ticket;
    }

    @Override
    public final Object invoke() {
        Iterator listenerIterator = this.listeners.iterator();
        while (listenerIterator.hasNext()) {
            RenteroLibraryTicketSyncEventListener2 listener = (RenteroLibraryTicketSyncEventListener2) listenerIterator.next();
            listener.onTicketMetaDownloadFinished(this.ticket.getTicketIds());
            listener.onTicketMetaDownloadStopped();
        }
        return Unit.INSTANCE;
    }
}
