/*
 * One click listener class serving two screens, where the action code decides which static
 * fragment handler runs on the stored target.
 */
package app.location.search;

import android.view.View;

import app.manifest.dialog.BaseFragment2;

import login.LoginFragment;

public final class ActionClickListener implements View.OnClickListener {
    public final BaseFragment2 target;

    public final int action;

    public ActionClickListener(BaseFragment2 baseFragment2, int i) {
        this.action = i;
        this.target = baseFragment2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Action 0 requires a LocationFragment target and any other value a LoginFragment; a
        // mismatched target fails the cast with a ClassCastException.
        switch (this.action) {
            case 0:
                LocationFragment.onConfirm((LocationFragment) this.target);
                return;
            default:
                LoginFragment.showBottomSheet((LoginFragment) this.target);
                return;
        }
    }
}
