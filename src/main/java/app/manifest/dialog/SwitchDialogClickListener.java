/*
 * Dialog button handler whose effect is fixed by the action chosen at construction. Action 0
 * clears the contact intent on the owning fragment, and any other value dismisses a validity hint.
 * The pressed button index is ignored.
 */
package app.manifest.dialog;

import android.content.DialogInterface;

import de.rendavia.mticket.buyticket.product.ProductFragment;

public final class SwitchDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final BaseFragment2 owner;

    public SwitchDialogClickListener(final BaseFragment2 owner, final int state) {
        action = state;
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (action) {
            case 0:
                BaseFragment2.clearContactIntent(owner);
                break;
            // Any non-zero action casts owner to ProductFragment; a BaseFragment2 of another kind
            // throws ClassCastException here.
            default:
                ProductFragment.dismissValidityHint((ProductFragment) owner);
                break;
        }
    }
}
