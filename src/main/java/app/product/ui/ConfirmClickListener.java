/*
 * Adapts a dialog button click into a call to LocationPickerFragment.onPermissionDialogResult,
 * passing the fragment, the confirmed flag fixed at construction and the button id.
 */
package app.product.ui;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final LocationPickerFragment owner;
    public final boolean confirmed;

    public ConfirmClickListener(final LocationPickerFragment owner, final boolean confirmed) {
        super();
        this.owner = owner;
        this.confirmed = confirmed;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        LocationPickerFragment.onPermissionDialogResult(owner, confirmed, which);
    }
}
