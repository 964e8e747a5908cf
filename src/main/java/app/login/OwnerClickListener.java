/*
 * Dialog button handler that passes its owner to the login fragment's static onCancel for
 * whichever button is pressed, ignoring the dialog and the index.
 */
package app.login;

import android.content.DialogInterface;

public final class OwnerClickListener implements DialogInterface.OnClickListener {
    public final CustomerLoginCredentialsFragment owner;

    public OwnerClickListener(CustomerLoginCredentialsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CustomerLoginCredentialsFragment.onCancel(owner);
    }
}
