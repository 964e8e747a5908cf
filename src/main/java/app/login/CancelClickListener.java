/*
 * Dialog button handler that calls onRetry on its login fragment for whichever button is pressed,
 * ignoring the dialog and the button index.
 */
package app.login;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final CustomerLoginCredentialsFragment owner;

    public CancelClickListener(CustomerLoginCredentialsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.onRetry();
    }
}
