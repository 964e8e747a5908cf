/*
 * Dialog click listener that reloads the owning fragment for any button, because the index of the
 * pressed button is ignored.
 */
package app.launch;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final TConnectBrowserFragment owner;

    public ConfirmClickListener(TConnectBrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.reload();
    }
}
