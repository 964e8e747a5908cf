/*
 * Menu item that, when chosen, passes its ticket to the notification manager obtained for its
 * context.
 */
package app.ticket.list;

import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.ticket.TicketNotificationManager;

/** Favorite action; shows the ticket through the notification manager. */
final class TicketFavoriteAction extends DialogUtils.ChoiceItem {
    final Context context;
    final Ticket2 ticket;

    TicketFavoriteAction(CharSequence charSequence, Context context, Ticket2 ticket) {
        super(charSequence);
        this.context = context;
        this.ticket = ticket;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the chosen index are not used.
        TicketNotificationManager.getInstance(context).showTicket(ticket);
    }
}
