/*
 * Positive-button handler of the confirm dialog. It captures the dialog helper, the amount field,
 * the product data and the result callback when the dialog is built, and on click hands them all
 * to ProductDialogHelper.submitAmount.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;
import android.widget.EditText;
import de.rendavia.mticket.model.product.ProductIdentifier;
import payment.model.ProductSummary;

public final class ProductConfirmClickListener2 implements DialogInterface.OnClickListener {
    public final ProductDialogHelper helper;
    public final EditText editText;
    public final ProductIdentifier product;
    public final action.ProductAction amount;
    public final ProductSummary item;
    public final ResultCallback callback;

    public ProductConfirmClickListener2(ProductDialogHelper productDialogHelper, EditText editText, ProductIdentifier productIdentifier, action.ProductAction productAction, ProductSummary productSummary, ResultCallback callback) {
        this.helper = productDialogHelper;
        this.editText = editText;
        this.product = productIdentifier;
        this.amount = productAction;
        this.item = productSummary;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditText editText = this.editText;
        ProductIdentifier product = this.product;
        action.ProductAction amount = this.amount;
        ProductDialogHelper helper = this.helper;
        // submitAmount reads the field's text at click time, so edits made after the dialog opened
        // are what gets sent. An empty field sends nothing, and the callback is not called.
        ProductDialogHelper.submitAmount(helper, editText, product, amount, this.item, this.callback);
    }
}
