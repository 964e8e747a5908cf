/*
 * Date field whose dialog comes from a PeriodCalendar created with default settings. The calendar
 * is passed through applyMinMaxDates and reports back to this field as its listener.
 */
package app.product.ui;

import androidx.appcompat.app.AlertDialog;

import app.field.FieldHandle;
import calendar.PeriodCalendar;

public final class DateFieldDialogType extends DateItem {
    public DateFieldDialogType(FieldHandle fieldHandle) {
        super(fieldHandle);
    }

    @Override
    public final AlertDialog createDialog() {
        return getDatePicker().createDialog(getContext());
    }

    @Override
    protected final PeriodCalendar createDatePicker() {
        PeriodCalendar createDefault = PeriodCalendar.createDefault();
        applyMinMaxDates(createDefault);
        createDefault.setListener(this);
        return createDefault;
    }
}
