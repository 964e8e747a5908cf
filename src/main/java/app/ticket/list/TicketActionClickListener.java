/*
 * Dialog button handler that holds a context, a ticket and a callback, and uninstalls that ticket
 * through the library when pressed, passing the callback along.
 */
package app.ticket.list;

import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.ticket.TicketCallback;

import rentero.internal.RenteroLibraryInternal;

/** Positive action of the uninstall dialog; uninstalls the bound ticket. */
public final class TicketActionClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public final Ticket2 ticket;

    public final TicketCallback listener;

    public TicketActionClickListener(Context context, Ticket2 ticket, TicketCallback listener) {
        this.context = context;
        this.ticket = ticket;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The pressed button's id is ignored, so this handler belongs only on the confirming
        // button.
        RenteroLibraryInternal.uninstallTicket(context, ticket, listener);
    }
}
