/*
 * Dialog dismiss handler that clears the owning LocationListItem's dialog reference, so a later
 * load may show another error dialog.
 */
package app.product.ui;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final LocationListItem owner;

    public DismissListener(LocationListItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        LocationListItem.clearDialog(owner);
    }
}
