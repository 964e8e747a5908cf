/*
 * Dialog button listener that forwards a click to CustomerDataFragment.onConfirmDialogClick with
 * the fragment and DialogCallback captured at construction and the clicked dialog; the button
 * index is ignored.
 */
package app.customerdata;

import android.content.DialogInterface;

import app.layout.DialogCallback;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final DialogCallback callback;
    public final CustomerDataFragment owner;

    public ConfirmClickListener(CustomerDataFragment customerDataFragment, DialogCallback dialogCallback) {
        this.owner = customerDataFragment;
        this.callback = dialogCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CustomerDataFragment.onConfirmDialogClick(this.owner, this.callback, dialogInterface);
    }
}
