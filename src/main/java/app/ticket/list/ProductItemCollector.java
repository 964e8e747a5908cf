/*
 * Turns product lookup results into menu entries. Each non-null product passed to
 * onProductSelected becomes a TicketBuyAction labelled with the redeem button text and carrying
 * the dialog helper, cart product and ticket given at construction.
 */
package app.ticket.list;

import android.content.Context;

import de.rendavia.mticket.R;
import de.rendavia.mticket.buyticket.product.ProductDialogHelper;
import de.rendavia.mticket.buyticket.product.ProductSelectionListener;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.ticket.Ticket2;

import java.util.ArrayList;

/** Adds a {@link TicketBuyAction} item for each product delivered by the product lookup. */
public final class ProductItemCollector implements ProductSelectionListener {
    /**
     * The caller's list, changed in place. Entries appear only when the lookup calls back, so the
     * source decides when they arrive.
     */
    public final ArrayList items;
    public final Context context;
    public final ProductDialogHelper productSource;
    public final CartProduct cartPrice;
    public final Ticket2 ticket;

    public ProductItemCollector(ArrayList items, Context context, ProductDialogHelper productSource, CartProduct cartPrice, Ticket2 ticket) {
        this.items = items;
        this.context = context;
        this.productSource = productSource;
        this.cartPrice = cartPrice;
        this.ticket = ticket;
    }

    @Override
    public void onProductSelected(BaseProduct baseProduct) {
        // A null product adds nothing.
        if (baseProduct != null) {
            items.add(new TicketBuyAction(context.getText(R.string.eos_ticket_redeem_button_label), productSource, baseProduct, cartPrice, ticket));
        }
    }
}
