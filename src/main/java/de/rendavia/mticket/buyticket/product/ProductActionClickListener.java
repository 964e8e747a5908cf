/*
 * Dialog button listener that calls the product fragment's static navigateBack with the held
 * fragment, whichever button it is attached to.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;

public final class ProductActionClickListener implements DialogInterface.OnClickListener {

    public final ProductFragment productFragment;

    public ProductActionClickListener(ProductFragment productFragment) {
        this.productFragment = productFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        ProductFragment.navigateBack(productFragment);
    }
}
