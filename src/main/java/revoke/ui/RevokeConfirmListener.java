/*
 * Handles the dialog's confirm button for one list item. On click it sets the dialog's confirmed
 * flag, then passes that item to its host's click handling.
 */
package revoke.ui;

import android.content.DialogInterface;

import app.product.ui.ProductListItem;

public final class RevokeConfirmListener implements DialogInterface.OnClickListener {
    public final ProductListItem adapterItem;
    public final RevokeConfirmDialog dialog;

    public RevokeConfirmListener(RevokeConfirmDialog revokeConfirmDialog, ProductListItem productListItem) {
        this.dialog = revokeConfirmDialog;
        this.adapterItem = productListItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        RevokeConfirmDialog.confirmAction(this.dialog, this.adapterItem);
    }
}
