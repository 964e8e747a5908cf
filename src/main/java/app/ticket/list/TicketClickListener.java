/*
 * Tap handler for a ticket bundle. It sends an analytics event whose name is the ticketId string,
 * then passes the bundle's id to the selection listener.
 */
package app.ticket.list;

import android.view.View;

import app.validity.TicketBundle;

import tracking.Analytics;

/** Click listener for ticket items. Selects the clicked ticket via TicketSelectionListener. */
public final class TicketClickListener implements View.OnClickListener {
    public final TicketSelectionListener listener;
    public final TicketBundle ticket;
    public final String ticketId;

    public TicketClickListener(TicketSelectionListener listener, TicketBundle ticket, String ticketId) {
        this.listener = listener;
        this.ticket = ticket;
        this.ticketId = ticketId;
    }

    @Override
    public void onClick(View view) {
        Analytics.getInstance().sendEvent(ticketId, null);
        long bundleId = ticket.getBundleId();
        // The listener receives only the numeric bundle id, not the bundle itself.
        listener.onTicketSelected(bundleId);
    }
}
