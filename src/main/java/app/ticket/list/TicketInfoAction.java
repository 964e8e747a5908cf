/*
 * Menu item that, when chosen, builds a new receipt fragment whose arguments hold the ticket's
 * purchase id under PURCHASE_ID_EXTRA, and hands it to the callback for display.
 */
package app.ticket.list;

import android.content.DialogInterface;
import android.os.Bundle;

import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.ticket.Ticket2;

import app.manifest.ReceiptFragment;

/** Ticket-info action; opens the receipt of the ticket's purchase. */
final class TicketInfoAction extends DialogUtils.ChoiceItem {
    final Ticket2 ticket;
    final TicketActionCallback listener;

    TicketInfoAction(CharSequence charSequence, Ticket2 ticket, TicketActionCallback listener) {
        super(charSequence);
        this.ticket = ticket;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // bindTicketView adds this item only when the purchase id is non-null, so items created
        // there always pass a real id.
        String purchaseId = ticket.getPurchaseId();
        ReceiptFragment fragment = new ReceiptFragment();
        Bundle args = new Bundle();
        args.putString(ReceiptFragment.PURCHASE_ID_EXTRA, purchaseId);
        fragment.setArguments(args);
        listener.showFragment(fragment);
    }
}
