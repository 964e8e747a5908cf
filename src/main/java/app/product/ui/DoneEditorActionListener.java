/*
 * Turns the keyboard's Done action on the year input into a press of the dialog's positive button,
 * then moves focus to the next field.
 */
package app.product.ui;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

public final class DoneEditorActionListener implements TextView.OnEditorActionListener {

    public final DateNumberField field;

    public DoneEditorActionListener(DateNumberField field) {
        this.field = field;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        DateNumberField dateNumberField = this.field;
        // 6 is EditorInfo.IME_ACTION_DONE, and returning true consumes it; any other action
        // returns false and keeps the default handling.
        if (actionId == 6) {
            ((Button) dateNumberField.getDialog().findViewById(android.R.id.button1)).performClick();
            dateNumberField.focusNextField();
            return true;
        }
        dateNumberField.getClass();
        return false;
    }
}
