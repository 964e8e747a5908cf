/*
 * Dialog button listener that calls CustomerDataFragment.onDialogOkClick on the fragment captured
 * at construction, whatever dialog or button was clicked.
 */
package app.customerdata;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final CustomerDataFragment owner;

    public DismissClickListener(CustomerDataFragment customerDataFragment) {
        this.owner = customerDataFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CustomerDataFragment.onDialogOkClick(this.owner);
    }
}
