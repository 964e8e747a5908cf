/*
 * Watches the confirm dialog's amount field and changes the field's error and bottom margin as its
 * text becomes empty or non-empty. It edits in place the same LayoutParams object that
 * ProductDialogHelper.createConfirmDialog attached to the field, then assigns it again so the
 * change takes effect.
 */
package de.rendavia.mticket.buyticket.product;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import de.rendavia.mticket.R;
import de.rendavia.mticket.common.GraphicUtils;

final class AmountTextWatcher implements TextWatcher {
    final ProductDialogHelper helper;
    final EditText editText;
    /**
     * Shared with createConfirmDialog, which set the starting margins of 20, 0, 20 and 10 dp; this
     * watcher edits that object directly.
     */
    final LinearLayout.LayoutParams layoutParams;

    AmountTextWatcher(ProductDialogHelper helper, EditText editText, LinearLayout.LayoutParams layoutParams) {
        this.helper = helper;
        this.editText = editText;
        this.layoutParams = layoutParams;
    }

    /**
     * Only onTextChanged reacts; this callback and afterTextChanged do nothing.
     */
    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        EditText editText = this.editText;
        ViewGroup.MarginLayoutParams layoutParams = this.layoutParams;
        ProductDialogHelper productDialogHelper = this.helper;
        // Example: clearing the field gives length 0, so the error text is set and the bottom
        // margin grows from 10 dp to 50 dp. Typing any character restores 10 dp. The non-empty
        // branch does not touch the error.
        if (length == 0) {
            editText.setError(ProductDialogHelper.getContext(productDialogHelper).getString(R.string.ttid_purchase_amount_invalid_value));
            layoutParams.setMargins(GraphicUtils.dpToPx(20.0f, ProductDialogHelper.getContext(productDialogHelper)), GraphicUtils.dpToPx(0.0f, ProductDialogHelper.getContext(productDialogHelper)), GraphicUtils.dpToPx(20.0f, ProductDialogHelper.getContext(productDialogHelper)), GraphicUtils.dpToPx(50.0f, ProductDialogHelper.getContext(productDialogHelper)));
        } else {
            layoutParams.setMargins(GraphicUtils.dpToPx(20.0f, ProductDialogHelper.getContext(productDialogHelper)), GraphicUtils.dpToPx(0.0f, ProductDialogHelper.getContext(productDialogHelper)), GraphicUtils.dpToPx(20.0f, ProductDialogHelper.getContext(productDialogHelper)), GraphicUtils.dpToPx(10.0f, ProductDialogHelper.getContext(productDialogHelper)));
        }
        // Assigning the params again makes the view lay out with the edited margins; changing the
        // object's fields alone does not request a new layout.
        editText.setLayoutParams(layoutParams);
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
    }
}
