/*
 * Dialog dismiss handler that reloads the owning summary screen's cart whenever the dialog closes,
 * whatever closed it.
 */
package app.summary;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final SummaryFragment owner;

    public DialogDismissListener(SummaryFragment summaryFragment) {
        this.owner = summaryFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        SummaryFragment.reloadCart(this.owner);
    }
}
