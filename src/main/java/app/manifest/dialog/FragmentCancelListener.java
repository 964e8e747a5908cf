/*
 * When the dialog is cancelled, calls BaseFragment2.clearContactIntent for the owning fragment;
 * the dialog argument is unused.
 */
package app.manifest.dialog;

import android.content.DialogInterface;

public final class FragmentCancelListener implements DialogInterface.OnCancelListener {

    public final BaseFragment2 owner;

    public FragmentCancelListener(final BaseFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        BaseFragment2.clearContactIntent(owner);
    }
}
