/*
 * Menu item that asks before uninstalling. Choosing it builds a dialog from the uninstall title
 * and message, adds a cancel label with no listener, and adds a confirm label whose
 * TicketActionClickListener uninstalls the ticket.
 */
package app.ticket.list;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.R;
import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.ticket.TicketCallback;

import app.dialog.SimpleDialogs;

/** Ticket uninstall action. Shows a confirmation dialog with TicketActionClickListener. */
final class TicketDeleteAction extends DialogUtils.ChoiceItem {
    final Ticket2 ticket;
    final Context context;
    final TicketCallback listener;

    TicketDeleteAction(CharSequence charSequence, Ticket2 ticket, Context context, TicketCallback listener) {
        super(charSequence);
        this.ticket = ticket;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder builder = SimpleDialogs.createWithTitleAndMessage(context, R.string.eos_ticket_uninstall_ticket_dialog_title, R.string.eos_ticket_uninstall_ticket_dialog_message);
        builder.k(R.string.eos_error_cancel, null);
        // A new listener is created on each click, bound to this item's context, ticket and
        // callback.
        builder.r(R.string.eos_ticket_uninstall_ticket_dialog_positive_button, new TicketActionClickListener(context, ticket, listener));
        builder.y();
    }
}
