/*
 * Passes key events on the year input to DateNumberField.handleYearKey and returns false, so the
 * input still processes each key itself.
 */
package app.product.ui;

import android.view.KeyEvent;
import android.view.View;

public final class YearKeyListener implements View.OnKeyListener {

    public final DateNumberField field;

    public YearKeyListener(DateNumberField field) {
        this.field = field;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        DateNumberField.handleYearKey(this.field, view, keyCode);
        return false;
    }
}
