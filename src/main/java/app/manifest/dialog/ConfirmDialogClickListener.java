/*
 * Positive-button handler for AuthorizationCallback's error dialog. It starts a new purchase on
 * that callback's fragment with the stored cart callback and a null second argument; the dialog
 * and button index are ignored.
 */
package app.manifest.dialog;

import android.content.DialogInterface;

import app.cart.CartCallback;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    public final AuthorizationCallback owner;
    public final CartCallback retryCallback;

    public ConfirmDialogClickListener(final AuthorizationCallback owner, final CartCallback retry) {
        this.owner = owner;
        this.retryCallback = retry;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.fragment.performBuy(retryCallback, null);
    }
}
