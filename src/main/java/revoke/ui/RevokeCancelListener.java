/*
 * Handles the dialog's cancel button by clearing the dialog's confirmed flag, so a later
 * revokeIfConfirmed call leaves the item unchanged.
 */
package revoke.ui;

import android.content.DialogInterface;

public final class RevokeCancelListener implements DialogInterface.OnClickListener {
    public final RevokeConfirmDialog dialog;

    public RevokeCancelListener(RevokeConfirmDialog revokeConfirmDialog) {
        this.dialog = revokeConfirmDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        RevokeConfirmDialog.cancelAction(this.dialog);
    }
}
