/*
 * Dialog button listener that resets the held product fragment's cart through its static
 * resetCart, whichever button was pressed.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;

public final class ProductNegativeClickListener implements DialogInterface.OnClickListener {

    public final ProductFragment productFragment;

    public ProductNegativeClickListener(ProductFragment productFragment) {
        this.productFragment = productFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        ProductFragment.resetCart(productFragment);
    }
}
