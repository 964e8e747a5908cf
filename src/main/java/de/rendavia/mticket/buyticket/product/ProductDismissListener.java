/*
 * When the dialog is dismissed for any reason, ends the product flow by calling the fragment's
 * static finishFlow with the held fragment.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;

public final class ProductDismissListener implements DialogInterface.OnDismissListener {

    public final ProductFragment productFragment;

    public ProductDismissListener(ProductFragment productFragment) {
        this.productFragment = productFragment;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        ProductFragment.finishFlow(productFragment);
    }
}
