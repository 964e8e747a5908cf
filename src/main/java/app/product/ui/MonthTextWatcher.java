/*
 * Watches the month input. It turns a first digit of 2 to 9 into a padded month, wipes 00 and
 * values above 12, trims a third digit and moves focus to the next input once the month is
 * complete.
 */
package app.product.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class MonthTextWatcher implements TextWatcher {

    final DateNumberField field;

    MonthTextWatcher(DateNumberField field) {
        this.field = field;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Non-digit text is ignored. The zero insert re-enters this watcher, so '3' becomes '03'
        // and takes the two-digit branch.
        if (TextUtils.isDigitsOnly(editable.toString())) {
            int length = editable.length();
            DateNumberField dateNumberField = this.field;
            // A first digit of 2 or more can only be a single-digit month
            if (length == 1 && DateNumberField.parseFieldValue(dateNumberField, editable) >= 2) {
                editable.insert(0, "0");
                DateNumberField.advanceFocus(dateNumberField, DateNumberField.getMonthField(dateNumberField));
            } else if (editable.length() == 2) {
                // A lone '1' waits for a second digit, since 10 to 12 are still possible; '13' is
                // wiped here.
                if (DateNumberField.parseFieldValue(dateNumberField, editable) == 0 || DateNumberField.parseFieldValue(dateNumberField, editable) > 12) {
                    editable.delete(0, editable.length());
                    DateNumberField.getMonthField(dateNumberField).setText("");
                } else {
                    DateNumberField.advanceFocus(dateNumberField, DateNumberField.getMonthField(dateNumberField));
                }
            } else if (editable.length() > 2) {
                editable.delete(editable.length() - 1, editable.length());
                DateNumberField.advanceFocus(dateNumberField, DateNumberField.getMonthField(dateNumberField));
            }
            // Last check on the text as it now stands: anything still above 12 is emptied.
            if (DateNumberField.parseFieldValue(dateNumberField, editable) > 12) {
                editable.delete(0, editable.length());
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
