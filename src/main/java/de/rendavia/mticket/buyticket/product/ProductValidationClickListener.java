/*
 * Dialog button listener bound to one validation event type. On any button press it applies that
 * type to the held product fragment through the static applyValidationResult.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;

public final class ProductValidationClickListener implements DialogInterface.OnClickListener {

    public final ProductFragment productFragment;
    public final ValidationEventType validationType;

    public ProductValidationClickListener(ProductFragment productFragment, ValidationEventType validationType) {
        this.productFragment = productFragment;
        this.validationType = validationType;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        ProductFragment.applyValidationResult(productFragment, validationType);
    }
}
