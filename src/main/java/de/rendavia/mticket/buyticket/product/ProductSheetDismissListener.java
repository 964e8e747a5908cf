/*
 * When the sheet dialog is dismissed, closes the held external product fragment through its static
 * closeFragment.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;

public final class ProductSheetDismissListener implements DialogInterface.OnDismissListener {

    public final ExternalProductFragment fragment;

    public ProductSheetDismissListener(ExternalProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        ExternalProductFragment.closeFragment(fragment);
    }
}
