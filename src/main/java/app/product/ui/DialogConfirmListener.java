/*
 * Passes a dialog button click to OptionSelectItem.validateAndSave with the stored item, the
 * selection request and the dialog; the button code is not passed on.
 */
package app.product.ui;

import android.content.DialogInterface;

import app.selection.SelectionRequest;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final OptionSelectItem item;

    public final SelectionRequest request;

    public DialogConfirmListener(OptionSelectItem item, SelectionRequest request) {
        this.item = item;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        OptionSelectItem.validateAndSave(this.item, this.request, dialogInterface);
    }
}
