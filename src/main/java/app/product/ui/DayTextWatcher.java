/*
 * Watches the day input while the user types. It completes unambiguous days with a leading zero,
 * wipes impossible two-digit values and moves focus to the next input once the day is complete.
 */
package app.product.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class DayTextWatcher implements TextWatcher {

    final DateNumberField field;

    DayTextWatcher(DateNumberField field) {
        this.field = field;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Non-digit text is ignored. The zero insert re-enters this watcher with two characters,
        // so '5' becomes '05', passes the two-digit check and advances focus. A first digit of 1
        // to 3 waits for a second digit.
        if (TextUtils.isDigitsOnly(editable.toString())) {
            int length = editable.length();
            DateNumberField dateNumberField = this.field;
            // A first digit of 4 or more can only be a single-digit day
            if (length == 1 && DateNumberField.parseFieldValue(dateNumberField, editable) >= 4) {
                editable.insert(0, "0");
                DateNumberField.advanceFocus(dateNumberField, DateNumberField.getDayField(dateNumberField));
            } else if (editable.length() == 2) {
                int day = DateNumberField.parseFieldValue(dateNumberField, editable);
                // The values 00 and 32 to 99 are wiped; month lengths are checked later, in
                // DateNumberField.onClick.
                if (day == 0 || day > 31) {
                    editable.delete(0, editable.length());
                    DateNumberField.getDayField(dateNumberField).setText("");
                    return;
                }
                DateNumberField.advanceFocus(dateNumberField, DateNumberField.getDayField(dateNumberField));
            } else if (editable.length() > 2) {
                // A third character is removed from the end, so typing into a full '12' leaves
                // '12'.
                editable.delete(editable.length() - 1, editable.length());
                DateNumberField.advanceFocus(dateNumberField, DateNumberField.getDayField(dateNumberField));
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
