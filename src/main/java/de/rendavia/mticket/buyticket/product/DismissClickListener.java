/*
 * Closes the dialog it is attached to when clicked, whichever button fired; the confirm dialog
 * uses it for its cancel button.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
