/*
 * Pads the day input with a leading zero when it loses focus, by passing each focus change to
 * DateNumberField.padDayOnFocusChange.
 */
package app.product.ui;

import android.view.View;

public final class DayFocusListener implements View.OnFocusChangeListener {

    public final DateNumberField field;

    public DayFocusListener(DateNumberField field) {
        this.field = field;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        DateNumberField.padDayOnFocusChange(this.field, hasFocus);
    }
}
