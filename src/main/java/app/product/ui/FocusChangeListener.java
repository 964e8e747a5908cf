/*
 * On focus loss, strips all whitespace from the input row's text. When the result differs from the
 * field's current value, it shows the result on the row and stores it through
 * setValueWithValidation with false; e.g. "12 34" becomes "1234".
 */
package app.product.ui;

import android.view.View;

import ui.row.TextInputRow;

public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final TextInputRow holder;
    public final ProductInputItem owner;

    public FocusChangeListener(final ProductInputItem owner, final TextInputRow holder) {
        super();
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void
    onFocusChange(final View view, final boolean hasFocus) {
        final BaseField thisRef = this.owner;
        final TextInputRow holder = this.holder;

        if (!hasFocus) {
            final String text = holder.getText().toString().replaceAll("\\s", "");
            if (!text.equals(thisRef.getValue())) {
                holder.setRightText(text);
                thisRef.setValueWithValidation(text, false);
            }
        }
    }

}
