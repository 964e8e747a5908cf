/*
 * Click handler that captures a context, a ticket, a ticket number and a TicketCallback when it is
 * constructed. On click it passes all four to TicketMenuHelper.openTicketMenu. The clicked view is
 * ignored, so the listener acts the same on any view it is attached to.
 */
package app.ticket.list;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.ticket.TicketCallback;

public final class TicketActionClickListener2 implements View.OnClickListener {
    public final Context context;
    public final Ticket2 ticket;
    public final String ticketNumber;
    public final TicketCallback ticketListener;

    public TicketActionClickListener2(Context context, Ticket2 ticket, String ticketNumber, TicketCallback ticketListener) {
        this.context = context;
        this.ticket = ticket;
        this.ticketNumber = ticketNumber;
        this.ticketListener = ticketListener;
    }

    @Override
    public final void onClick(View view) {
        TicketMenuHelper.openTicketMenu(this.context, this.ticket, this.ticketNumber, this.ticketListener);
    }
}
