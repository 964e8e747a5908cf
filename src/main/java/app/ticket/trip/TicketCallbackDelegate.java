/*
 * Passes both TicketCallback events, refresh and message, unchanged to a TicketCallbackHandler, so
 * a second TicketCallback object can stand in for it.
 */
package app.ticket.trip;

import de.rendavia.mticket.ticket.TicketCallback;

public final class TicketCallbackDelegate implements TicketCallback {
    final TicketCallbackHandler delegate;

    TicketCallbackDelegate(TicketCallbackHandler handler) {
        delegate = handler;
    }

    @Override
    public final void onRefresh() {
        delegate.onRefresh();
    }

    @Override
    public final void onMessage(String title, String message) {
        delegate.onMessage(title, message);
    }
}
