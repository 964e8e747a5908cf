/*
 * Dismisses the dialog on any button click, whatever which holds, so a button can close it with no
 * other action.
 */
package app.product.ui;

import android.content.DialogInterface;

public final class DialogCloseListener implements DialogInterface.OnClickListener {
    public DialogCloseListener() {
        super();
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
