/*
 * Dialog button handler that passes its login fragment and the clicked dialog to the fragment's
 * static onUnsavedDialogConfirmed; the button index is not used.
 */
package app.login;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final CustomerLoginCredentialsFragment owner;

    public DialogDismissListener(CustomerLoginCredentialsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CustomerLoginCredentialsFragment.onUnsavedDialogConfirmed(owner, dialog);
    }
}
