/*
 * Callback contract for running a ticket action on a product. Implementors get the identifier, its
 * type, the action, a product summary and a callback wrapper for the result.
 */
package app.favorite;

import de.rendavia.mticket.model.ticket.action.TicketAction;
import de.rendavia.mticket.buyticket.product.ResultCallbackWrapper;
import de.rendavia.mticket.model.product.ProductIdentifier;
import payment.model.ProductSummary;

public interface ProductActionHandler {

    /**
     * Handles the given action for a product.
     */
    void onProductAction(String identifier, ProductIdentifier type, TicketAction action, ProductSummary summary, ResultCallbackWrapper callback);

}
