/*
 * Shows a short toast on the fragment's activity reporting a boolean lookup, reading "The product
 * was found" for true and "The product was NOT found" for false.
 */
package app.appinfo;

import android.widget.Toast;

import app.manifest.dialog.BooleanResultCallback;

public final class ProductCheckCallback implements BooleanResultCallback {
    public final FragmentManagerHolder fragment;

    public ProductCheckCallback(FragmentManagerHolder fragmentManagerHolder) {
        this.fragment = fragmentManagerHolder;
    }

    @Override // app.manifest.dialog.BooleanResultCallback
    public final void onResult(boolean z) {
        Toast.makeText(this.fragment.getActivity(), "The product was ".concat(z ? "found" : "NOT found"), 0).show();
    }
}
