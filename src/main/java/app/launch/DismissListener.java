/*
 * Closes the owning fragment through its static closeSelf helper each time the dialog is
 * dismissed, whatever caused the dismissal.
 */
package app.launch;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final TConnectBrowserFragment owner;

    public DismissListener(TConnectBrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TConnectBrowserFragment.closeSelf(owner);
    }
}
