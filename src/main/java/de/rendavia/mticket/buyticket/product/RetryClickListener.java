/*
 * OK handler of the retry dialog. It keeps the callback, query and product data, and on click
 * rebuilds the confirm dialog through the helper, which replaces the helper's stored dialog with
 * the new one.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;
import de.rendavia.mticket.model.product.ProductIdentifier;
import payment.model.ProductSummary;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final ProductDialogHelper helper;
    public final ResultCallback callback;
    public final String query;
    public final action.ProductAction amount;
    public final ProductIdentifier product;
    public final ProductSummary item;

    public RetryClickListener(ProductDialogHelper helper, ResultCallback callback, String query, action.ProductAction amount, ProductIdentifier product, ProductSummary item) {
        this.helper = helper;
        this.callback = callback;
        this.query = query;
        this.amount = amount;
        this.product = product;
        this.item = item;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ProductIdentifier ticketIdentifier = this.product;
        // The rebuilt field starts with the original query, and new focus, text and confirm
        // listeners are attached to that new field.
        this.helper.createConfirmDialog(this.callback, this.query, this.amount, ticketIdentifier, this.item);
    }
}
