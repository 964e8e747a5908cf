/*
 * Forwards focus changes of the amount field to ProductDialogHelper.updateSoftInputMode, which
 * acts only when focus is gained and then changes the dialog window's soft input mode.
 */
package de.rendavia.mticket.buyticket.product;

import android.view.View;

public final class InputFocusChangeListener implements View.OnFocusChangeListener {
    public final ProductDialogHelper helper;

    public InputFocusChangeListener(ProductDialogHelper productDialogHelper) {
        this.helper = productDialogHelper;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        ProductDialogHelper.updateSoftInputMode(this.helper, z);
    }
}
