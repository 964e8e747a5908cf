package de.rendavia.mticket.ticket;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.manifest.dialog.ProductListener;

import de.rendavia.mticket.model.ticket.TicketResponse;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Notifies every registered listener by calling onDismiss and then onLoad. CopyOnWriteArraySet
 * lets listeners be added or removed during the loop without errors.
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
            ProductListener listener = (ProductListener) listenerIterator.next();
            this.ticket.getTicketIds();
            listener.onDismiss();
            listener.onLoad();
        }
        return Unit.INSTANCE;
    }
}
