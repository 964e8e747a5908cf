/*
 * Menu item for buying a ticket again. On click it makes sure the ticket has a rebuy action and
 * tags that action's cart with where the rebuy started. It then hands the host either an external
 * product screen or a product screen, depending on whether the action is external.
 */
package app.ticket.list;

import android.content.DialogInterface;

import action.ExternalProductAction;
import action.ProductAction;
import action.TickeosProductAction;

import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.ticket.Ticket2;

import java.util.List;

/**
 * Ticket re-buy action. Ensures a PRODUCT_RENTERO_REBUY action exists, sets its
 * cart-product origin, then dispatches to internal or external product fragment.
 */
final class TicketRebuyAction extends DialogUtils.ChoiceItem {
    final Ticket2 ticket;
    /**
     * Reference time, read from the clock when the menu was built. The purchase is compared
     * against it to choose the origin.
     */
    final long timestamp;
    final TicketActionCallback listener;

    TicketRebuyAction(CharSequence charSequence, Ticket2 ticket, long timestamp, TicketActionCallback listener) {
        super(charSequence);
        this.ticket = ticket;
        this.timestamp = timestamp;
        this.listener = listener;
    }

    /**
     * Mutates the bound ticket. When no pending action exists, it appends a PRODUCT_RENTERO_REBUY
     * action to the ticket's action list and stores that list back.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Ticket2 t = ticket;
        if (t.getPendingAction() == null) {
            TickeosProductAction pendingAction = new TickeosProductAction();
            pendingAction.setActionId("PRODUCT_RENTERO_REBUY");
            CartProduct pendingCartProduct = t.getPendingAction() != null ? t.getPendingAction().getCartProduct() : null;
            pendingAction.setCartProduct(pendingCartProduct);
            List<ProductAction> actions = t.getTicketActions();
            actions.add(pendingAction);
            t.setTicketActions(actions);
        }
        // Example: a ticket purchased before the stored timestamp gets origin rebuy_history, and
        // any other ticket gets rebuy_ticketlist.
        String origin = t.isPurchasedBefore(timestamp) ? "rebuy_history" : "rebuy_ticketlist";
        // getPendingAction is called again here and below, so it must return an action by this
        // point. A null cart skips setting the origin.
        CartProduct cartProduct = t.getPendingAction().getCartProduct();
        if (cartProduct != null) {
            cartProduct.setOrigin(origin);
        }
        // The external flag decides the cast. External actions become an ExternalProductFragment
        // sent via addProduct. Others are cast to TickeosProductAction for a ProductFragment sent
        // via addRebuyProduct.
        if (t.getPendingAction().isExternal()) {
            ExternalProductFragment fragment = new ExternalProductFragment();
            fragment.setPendingCart((ExternalProductAction) t.getPendingAction());
            listener.addProduct(fragment);
        } else {
            listener.addRebuyProduct(new ProductFragment((TickeosProductAction) t.getPendingAction()));
        }
    }
}
