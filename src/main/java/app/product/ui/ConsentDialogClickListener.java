/*
 * Dialog click handler that ignores which button was pressed and always passes its owner to
 * TicketUserViewType.startUserCreation.
 */
package app.product.ui;

import android.content.DialogInterface;

public final class ConsentDialogClickListener implements DialogInterface.OnClickListener {
    public final TicketUserViewType owner;

    public ConsentDialogClickListener(TicketUserViewType owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TicketUserViewType.startUserCreation(owner);
    }
}
