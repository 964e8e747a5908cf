/*
 * Implements TicketActionCallback by passing each fragment it receives, whether receipt, external
 * product or rebuy product, to the single listener that SelectionOwner.getListener returns for the
 * held owner.
 */
package app.ticket.trip;

import app.manifest.ReceiptFragment;
import app.ticket.list.TicketActionCallback;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import selection.SelectionOwner;

public final class SelectionListenerForwarder implements TicketActionCallback {
    final SelectionOwner owner;

    SelectionListenerForwarder(SelectionOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void showFragment(ReceiptFragment fragment) {
        // The listener is looked up again on every call rather than cached, so it reflects the
        // owner's listener at that time.
        SelectionOwner.getListener(owner).invoke(fragment);
    }

    @Override
    public final void addProduct(ExternalProductFragment fragment) {
        SelectionOwner.getListener(owner).invoke(fragment);
    }

    @Override
    public final void addRebuyProduct(ProductFragment fragment) {
        SelectionOwner.getListener(owner).invoke(fragment);
    }
}
