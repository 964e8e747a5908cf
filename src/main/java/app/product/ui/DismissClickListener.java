/*
 * Closes the dialog on click, whichever button was pressed; OptionSelectItem uses it for the
 * cancel button of its text-input dialog.
 */
package app.product.ui;

import android.content.DialogInterface;

public final class
DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener() {
        super();
    }

    @Override
    public final void
    onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
