/*
 * Lets ticket menu items hand new screens to a host: a receipt screen, an external product screen,
 * or a product screen for buying again.
 */
package app.ticket.list;

import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;

import app.manifest.ReceiptFragment;

/** Callback for ticket-item actions that open further screens. */
public interface TicketActionCallback {
    void showFragment(ReceiptFragment receiptFragment);

    void addProduct(ExternalProductFragment externalProductFragment);

    void addRebuyProduct(ProductFragment productFragment);
}
