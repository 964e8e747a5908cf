/*
 * Dialog button handler that tells the owning summary screen to apply cart prices, whichever
 * button was pressed; the button index is ignored.
 */
package app.summary;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final SummaryFragment owner;

    public DialogClickListener(SummaryFragment summaryFragment) {
        this.owner = summaryFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SummaryFragment.applyCartPrices(this.owner);
    }
}
