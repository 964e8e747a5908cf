/*
 * On every dismissal, whatever closed the dialog, calls popOrFinish on the owning BaseFragment.
 */
package app.manifest.dialog;

import android.content.DialogInterface;

public final class FragmentDismissListener implements DialogInterface.OnDismissListener {

    public final BaseFragment owner;

    public FragmentDismissListener(final BaseFragment owner) {
        this.owner = owner;
    }


    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        owner.popOrFinish();
    }
}
