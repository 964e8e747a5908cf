/*
 * Dialog button listener that picks its action by kind: kind 0 passes the wrapped listener, cast
 * to CustomerDataFragment, to the fragment's dialog-dismissed handler.
 */
package app.customerdata;

import android.content.DialogInterface;
import android.view.View;

import app.product.ui.ProfileImageViewType;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final View.OnClickListener listener;

    public ActionClickListener(View.OnClickListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        View.OnClickListener onClickListener = this.listener;
        // Any kind other than 0 treats the listener as a ProfileImageViewType, so the listener's
        // concrete type must match the kind or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                CustomerDataFragment.onDialogDismissed((CustomerDataFragment) onClickListener);
                return;
            default:
                ((ProfileImageViewType) onClickListener).launchCamera();
                return;
        }
    }
}
