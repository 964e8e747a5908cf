/*
 * Dialog button listener that opens the ticket list through the product fragment's static
 * openTicketList, whichever button index was pressed.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;

public final class ProductConfirmClickListener implements DialogInterface.OnClickListener {

    public final ProductFragment productFragment;

    public ProductConfirmClickListener(ProductFragment productFragment) {
        this.productFragment = productFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        ProductFragment.openTicketList(productFragment);
    }
}
