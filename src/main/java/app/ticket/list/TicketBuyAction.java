/*
 * Menu item that, when chosen, builds a confirmation dialog from the ticket's title, usable action
 * and product, and answers the dialog's integer result with a follow-up dialog.
 */
package app.ticket.list;

import android.content.DialogInterface;

import action.TickeosProductAction;

import de.rendavia.mticket.buyticket.product.ProductDialogHelper;
import de.rendavia.mticket.buyticket.product.ResultCallback;
import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.ticket.Ticket2;

/** Ticket buy action, a single item created by ProductItemCollector for each
 * product. On click, it shows a confirmation dialog and handles its result. */
final class TicketBuyAction extends DialogUtils.ChoiceItem {

    final ProductDialogHelper productSource;
    final BaseProduct product;
    final CartProduct cartPrice;
    final Ticket2 ticket;

    TicketBuyAction(CharSequence charSequence, ProductDialogHelper productSource, BaseProduct product, CartProduct cartPrice, Ticket2 ticket) {
        super(charSequence);
        this.productSource = productSource;
        this.product = product;
        this.cartPrice = cartPrice;
        this.ticket = ticket;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The callback maps the result code: 1 leads to the invalid dialog named after the
        // product, 0 to the error dialog, and any other value to a retry dialog.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Integer errorCode) {
                // errorCode is unboxed, so a null result throws NullPointerException.
                if (errorCode.intValue() == 1) {
                    productSource.createInvalidDialog(product.getTicketName()).y();
                } else if (errorCode.intValue() == 0) {
                    productSource.createErrorDialog().y();
                } else {
                    // The retry dialog gets a fresh action tagged PRODUCT_RENTERO_CREATE_FAVORITE
                    // that carries this item's cart product. It also gets this same callback, so a
                    // retry result is handled by the same mapping again.
                    TickeosProductAction favPurchase = new TickeosProductAction();
                    favPurchase.setActionId("PRODUCT_RENTERO_CREATE_FAVORITE");
                    favPurchase.setCartProduct(cartPrice);
                    productSource.createRetryDialog(this, product.getTicketName(), favPurchase, product.getProductDetails(), null).y();
                }
            }
        };
        productSource.createConfirmDialog(callback, ticket.getTitle(), ticket.getUsableAction(), ticket.getProduct(), null).y();
    }
}
