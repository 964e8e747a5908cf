/*
 * When the dialog is cancelled, resets the held product fragment's loading state through its
 * static helper; the dialog argument is unused.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;

public final class ProductCancelListener implements DialogInterface.OnCancelListener {

    public final ProductFragment productFragment;

    public ProductCancelListener(ProductFragment productFragment) {
        this.productFragment = productFragment;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        ProductFragment.resetLoadingState(productFragment);
    }
}
