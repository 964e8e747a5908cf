/*
 * Watches the year input. It expands two-digit years to four digits, trims a fifth digit and moves
 * focus on when a plausible four-digit year is complete.
 */
package app.product.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class YearTextWatcher implements TextWatcher {

    final DateNumberField field;

    YearTextWatcher(DateNumberField field) {
        this.field = field;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (TextUtils.isDigitsOnly(editable.toString())) {
            DateNumberField dateNumberField = this.field;
            int year = DateNumberField.parseFieldValue(dateNumberField, editable);
            Calendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTimeInMillis(System.currentTimeMillis());
            int currentYear = gregorianCalendar.get(1);
            // Example: '85' is taken as 2085. If that is later than the current year, '19' is
            // prefixed to give 1985; otherwise '20' is prefixed. The prefix re-enters this watcher
            // with four digits.
            if (editable.length() == 2) {
                // Expand a two-digit year to the current or the previous century
                if (year != 19 && year != 20) {
                    // Reached for every two-digit value except 19 and 20, which stay as typed
                    // because they begin a four-digit year.
                    year += 2000;
                    if (year > currentYear) {
                        editable.insert(0, "19");
                    } else {
                        editable.insert(0, "20");
                    }
                    DateNumberField.advanceFocus(dateNumberField, DateNumberField.getYearField(dateNumberField));
                }
            } else if (editable.length() != 4) {
                if (editable.length() > 4) {
                    editable.delete(editable.length() - 1, editable.length());
                    DateNumberField.advanceFocus(dateNumberField, DateNumberField.getYearField(dateNumberField));
                }
            } else if (year < currentYear && year > currentYear - 100) {
                DateNumberField.advanceFocus(dateNumberField, DateNumberField.getYearField(dateNumberField));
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
