/*
 * Dialog button handler whose kind decides the action: 0 calls the login fragment's
 * onDismissDialog, and any other kind calls TicketUserEditFragment.deleteTicketUser. The target is
 * held as a BaseFragment2 and cast per case, so it must be the fragment type that matches kind, or
 * the click throws ClassCastException.
 */
package app.login;

import android.content.DialogInterface;

import app.manifest.dialog.BaseFragment2;

import de.rendavia.mticket.fragment.ticketuser.TicketUserEditFragment;

public final class TypedClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseFragment2 target;

    public TypedClickListener(BaseFragment2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        BaseFragment2 target = this.target;
        switch (kind) {
            case 0:
                CustomerLoginCredentialsFragment.onDismissDialog((CustomerLoginCredentialsFragment) target);
                return;
            default:
                TicketUserEditFragment.deleteTicketUser((TicketUserEditFragment) target);
                return;
        }
    }
}
