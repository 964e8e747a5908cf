/*
 * Doubles as a scheduler task that bulk-inserts items through ItemDao and as a ticket callback
 * that opens a ticket screen. In the callback role the first argument is the ticket id string and
 * the second a Context; in the task role they are the DAO and an Iterable of items.
 */
package rentero.internal;

import android.content.Context;
import android.content.Intent;

import components.ComponentGetter;

import dao.ItemDao;

import de.rendavia.mticket.backend.BackendProvider;
import de.rendavia.mticket.peer.ticket.TicketCallback;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.ticket.RenteroTicketActivity;

import app.errors2.TimeoutException;

import navigation.Navigator;

import ui.support.ViewUtils;

public final class ShowCallback implements TicketCallback, scheduling.Scheduler.Task {
    public final Object context;
    public final Object ticketId;

    public ShowCallback(Object first, Object second) {
        this.ticketId = first;
        this.context = second;
    }

    @Override
    public Object execute() {
        ItemDao.insertItems((ItemDao) this.ticketId, (Iterable) this.context);
        return null;
    }

    @Override
    public void onTicket(Ticket2 ticket) {
        String ticketId = (String) this.ticketId;
        if (ticket != null && ticket.hasTemplate()) {
            Object target = this.context;
            // Either backend flag routes to the built-in ticket activity, with the id under the
            // ticket extra; otherwise the navigator builds the intent with two theme-resolved
            // colours and the component getter.
            if (BackendProvider.requireActiveBackend().isInternalTicketView() || BackendProvider.requireActiveBackend().isTicketActivityForced()) {
                Intent intent = new Intent((Context) target, (Class<?>) RenteroTicketActivity.class);
                intent.setFlags(67108864);
                intent.putExtra("ticket", ticketId);
                ((Context) target).startActivity(intent);
                return;
            }
            Context context = (Context) target;
            ((Context) target).startActivity(Navigator.from(context).ticketRoutes().createTicketIntent(ticketId, Integer.valueOf(ViewUtils.resolveColorOrDefault(context, 2130968884, -16777216)), Integer.valueOf(ViewUtils.resolveColorOrDefault(context, 2130968866, -1))).putExtra("de.rendavia.mobility.core.COMPONENT_GETTER", ComponentGetter.INSTANCE));
            return;
        }
        // For a missing ticket or template, the exception is thrown and caught at once only to
        // print its stack trace, and no screen opens.
        try {
            throw new TimeoutException("Ticket with id " + ticketId + " does not exist or has no template");
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }
}
