/*
 * Commits the trimmed text of a text row to its TextInputItem when focus leaves the row, and runs
 * validation only when the text differs from the current value.
 */
package app.product.ui;

import android.view.View;

import ui.row.TextInputRow;

public final class FocusLostListener implements View.OnFocusChangeListener {
    public final TextInputItem owner;
    public final TextInputRow input;

    public FocusLostListener(TextInputItem owner, TextInputRow input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            final String hlp = input.getText().toString().trim();
            if (!hlp.equals(owner.getValue())) {
                // With updateView false the row keeps the typed text instead of being rewritten.
                owner.setValueWithValidation(hlp, false);
            }
        }
    }
}
