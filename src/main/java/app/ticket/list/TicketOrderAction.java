/*
 * Choosing this item builds a confirmation dialog through the product dialog helper from the
 * ticket's title, usable action and product.
 */
package app.ticket.list;

import android.content.DialogInterface;

import de.rendavia.mticket.buyticket.product.ProductDialogHelper;
import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.ticket.Ticket2;

import personalization.api.ProductFactory;

/**
 * Ticket order action. Shows a confirm dialog via ProductDialogHelper, using a
 * ProductFactory as the result callback of `createConfirmDialog`.
 */
final class TicketOrderAction extends DialogUtils.ChoiceItem {
    final ProductDialogHelper productSource;
    final Ticket2 ticket;

    TicketOrderAction(CharSequence charSequence, ProductDialogHelper productSource, Ticket2 ticket) {
        super(charSequence);
        this.productSource = productSource;
        this.ticket = ticket;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new factory per click serves as the dialog's result callback, and the last argument is
        // null, as in TicketBuyAction.
        ProductFactory factory = new ProductFactory();
        productSource.createConfirmDialog(factory, ticket.getTitle(), ticket.getUsableAction(), ticket.getProduct(), null).y();
    }
}
