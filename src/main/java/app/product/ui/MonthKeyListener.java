/*
 * Passes key events on the month input to DateNumberField.handleMonthKey and returns false, so the
 * input still processes each key itself.
 */
package app.product.ui;

import android.view.KeyEvent;
import android.view.View;

public final class MonthKeyListener implements View.OnKeyListener {

    public final DateNumberField field;

    public MonthKeyListener(DateNumberField field) {
        this.field = field;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        DateNumberField.handleMonthKey(this.field, view, keyCode);
        return false;
    }
}
