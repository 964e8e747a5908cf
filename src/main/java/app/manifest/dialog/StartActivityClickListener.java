/*
 * Dialog button handler that builds an intent with createAppSettingsIntent and starts it for a
 * result with request code 23. The owning fragment receives that same code when the activity
 * returns. requireContext throws IllegalStateException if the fragment is no longer attached.
 */
package app.manifest.dialog;

import android.content.DialogInterface;

import de.rendavia.mticket.buyticket.product.ProductUtilsKt;

public final class StartActivityClickListener implements DialogInterface.OnClickListener {

    public final BaseFragment2 owner;

    public StartActivityClickListener(final BaseFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.startActivityForResult(ProductUtilsKt.createAppSettingsIntent(
                owner.requireContext()), 23);
    }
}
