/*
 * Long-press handler that builds a choice dialog from a list of menu items, a cancel label and the
 * ticket title, and returns true to consume the press.
 */
package app.ticket.list;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.R;
import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.ticket.Ticket2;

import java.util.ArrayList;

/** Long-click listener for ticket items. */
public final class TicketLongClickListener implements View.OnLongClickListener {
    public final Context context;
    /**
     * The list is passed to the dialog at each long press. Items added after construction, such as
     * products delivered later by a lookup, are included.
     */
    public final ArrayList items;
    public final Ticket2 ticket;

    public TicketLongClickListener(Context context, ArrayList items, Ticket2 ticket) {
        this.context = context;
        this.items = items;
        this.ticket = ticket;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder builder = DialogUtils.createChoiceDialog(context, items);
        builder.k(R.string.eos_error_cancel, null);
        builder.w(ticket.getTitle());
        builder.y();
        return true;
    }
}
