/*
 * One focus listener class serving two uses, chosen by kind. Kind 0 casts target to an AlertDialog
 * and sets its soft input mode when focus is gained. Any other kind casts target to a
 * DateNumberField and passes it, with the focus flag, to padMonthOnFocusChange. A target of the
 * wrong type for its kind throws ClassCastException.
 */
package app.favorite;

import android.view.View;
import app.product.ui.DateNumberField;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                int i = ProductOptionsFragment.requestCode;
                // Losing focus leaves the input mode unchanged.
                if (z) {
                    // SOFT_INPUT_STATE_ALWAYS_VISIBLE: show the keyboard while the dialog's field has focus
                    ((androidx.appcompat.app.AlertDialog) target).getWindow().setSoftInputMode(5);
                }
                return;
            }
            default:
                DateNumberField.padMonthOnFocusChange((DateNumberField) target, z);
                return;
        }
    }
}
