/*
 * Menu item that, when chosen, records an analytics event named by a string resource and then runs
 * the same handling used when the ticket is tapped.
 */
package app.ticket.list;

import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.R;
import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.ticket.TicketCallback;

import tracking.Analytics;

/** Ticket action that sends an analytics event and opens the ticket. */
final class TicketCancelAction extends DialogUtils.ChoiceItem {
    final Context context;
    final Ticket2 ticket;
    final String ticketId;
    final TicketCallback listener;

    TicketCancelAction(CharSequence charSequence, Context context, Ticket2 ticket, String ticketId, TicketCallback listener) {
        super(charSequence);
        this.context = context;
        this.ticket = ticket;
        this.ticketId = ticketId;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.getInstance().sendEvent(context.getString(R.string.eos_tracking_analytics_ticket_cancel_clicked), null);
        // TicketMenuHelper sends a second event named by ticketId. Depending on the ticket's
        // flags, it then may offer a download or an uninstall, or open the connect browser.
        TicketMenuHelper.openTicketMenuDirect(context, ticket, ticketId, listener);
    }
}
