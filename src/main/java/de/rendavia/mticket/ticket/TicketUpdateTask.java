/*
 * Wraps one ticket for TicketStorageHelper.deleteTickets and passes a TicketListenerNotifier as
 * its callback argument. That notifier reports the ticket ids of the stored TicketResponse, not
 * only the deleted ticket, to every listener.
 */
package de.rendavia.mticket.ticket;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketResponse;
import de.rendavia.mticket.peer.ticket.TicketStorageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Deferred task that removes a single ticket through the storage helper, then notifies the
 * listeners.
 */
public final class TicketUpdateTask implements Function0 {
    public final TicketStorageHelper service;
    public final Ticket2 ticket;
    public final CopyOnWriteArraySet listeners;
    public final TicketResponse callback;

    public TicketUpdateTask(
            TicketStorageHelper service,
            Ticket2 ticket,
            CopyOnWriteArraySet listeners,
            TicketResponse callback) {
        this.service = service;
        this.ticket = ticket;
        this.listeners = listeners;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // deleteTickets takes a list, so the single ticket goes into a one-element ArrayList.
        Ticket2[] tickets = {this.ticket};
        ArrayList indices = new ArrayList<>(1);
        indices.addAll(Arrays.asList(tickets));
        // Built from callback, so the listeners receive that response's ticket ids.
        TicketListenerNotifier listener = new TicketListenerNotifier(this.listeners, this.callback);
        this.service.deleteTickets(indices, listener);
        return Unit.INSTANCE;
    }
}
