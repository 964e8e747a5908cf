/*
 * Handles a dialog click by passing its stored fragment and id to
 * SubscriptionDetailFragment.handleDialogClick.
 */
package app.info;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final long id;
    public final SubscriptionDetailFragment fragment;

    public DialogClickListener(SubscriptionDetailFragment fragment, long id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor the which argument is inspected, so every button this listener is
        // attached to triggers the same handling.
        SubscriptionDetailFragment.handleDialogClick(this.fragment, this.id);
    }
}
