/*
 * Dialog show handler that calls DateNumberField.clearInputs with the owning field each time its
 * dialog appears.
 */
package app.product.ui;

import android.content.DialogInterface;

public final class ShowListener implements DialogInterface.OnShowListener {
    public final DateNumberField owner;

    public ShowListener(DateNumberField owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(final DialogInterface dialog) {
        DateNumberField.clearInputs(owner);
    }
}
