/*
 * Abstract date field that keeps a selected Instant and a text value in step, with subclasses
 * supplying the PeriodCalendar picker. setSelectedInstant formats the instant, moves the picker
 * and stores the text through setValueWithValidation, while updateValue and setValueFromInput go
 * the other way by running strings through parseDate. The picker and the dialog are built on first
 * request and then reused. Text shown in the row comes from the picker's formatReadable, while
 * JSON always gets the full yyyy-MM-dd HH:mm:ss form.
 */
package app.product.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.field.FieldHandle;
import app.validation.DateValidator;
import app.validation.NotValidator;
import app.validation.Validator;
import app.validation.ValidatorList;

import calendar.PeriodCalendar;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseLayoutField;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import util.StringUtils;

import ui.row.ListItemRow;
import ui.row.RowView;

public abstract class DateItem extends BaseFieldItem implements PeriodCalendar.TitleProvider {
    private String displayText;
    private PeriodCalendar datePicker;
    protected Instant selectedInstant;
    private AlertDialog dialog;

    public DateItem(FieldHandle block) {
        super(block, "");
        setEnabled2(true);

        // If a NotValidator exists but has no field name, it gets a default name from a string
        // resource.
        final int notIndex = getValidators().indexOfNotValidator();
        if (notIndex >= 0) {
            Validator validator = (NotValidator) getValidators().get(notIndex);
            if (!StringUtils.hasText(validator.getFieldName())) {
                validator.setFieldName(getContext3().getString(2132017927));
            }
        }
    }

    @Override
    protected final ListItemRow createView(LayoutInflater inflater, BaseLayoutField field) {
        ListItemRow itemRow = super.createView(inflater, field);
        itemRow.setLeftIconRes(2131231247);
        return itemRow;
    }

    @Override
    public final String getDisplayText() {
        return displayText;
    }

    protected abstract PeriodCalendar createDatePicker();

    public final PeriodCalendar getDatePicker() {
        // Built on the first call with createDatePicker and cached, so each item creates at most
        // one picker.
        return datePicker != null ? datePicker : (this.datePicker = this.createDatePicker());
    }

    public final void setSelectedInstant(Instant instant) {
        this.selectedInstant = instant;
        updateDisplay(instant);
    }

    @Override
    protected final String getStoredValue() {
        String value;
        // The machine format is parsed back and passed through the picker. If formatReadable
        // throws, the machine format itself is kept. With no instant, the value is an empty
        // string.
        if (selectedInstant != null) {
            Date date = Date.from(selectedInstant);
            SimpleDateFormat df = getDateFormat(selectedInstant);
            value = df.format(date);

            Date d = parseDate(value);
            if (d != null) {
                value = getReadableDateTime(value, d, getDatePicker(), getContext3());
            }
        } else {
            value = "";
        }

        return value;
    }

    protected final void applyMinMaxDates(PeriodCalendar cal) {
        ArrayList<Validator> dateValidators = getValidators().getDateValidators();
        ArrayList<Validator> pastRules = ValidatorList.filterDateValidators(dateValidators, true);
        ArrayList<Validator> futureRules = ValidatorList.filterDateValidators(dateValidators, false);

        // The list filtered with true feeds the minimum and the one filtered with false feeds the
        // maximum. An empty list leaves that bound on the picker unchanged.
        if (pastRules.size() > 0) {
            // The rules are sorted ascending: the min date is the last past rule, the max date
            // the first future rule.
            DateValidator rule = (DateValidator) pastRules.get(pastRules.size() - 1);
            cal.setMinDate(rule.getDate());
        }
        if (futureRules.size() > 0) {
            DateValidator rule = (DateValidator) futureRules.get(0);
            cal.setMaxDate(rule.getDate());
        }
    }

    protected static SimpleDateFormat getDateFormat(Instant i) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        ZonedDateTime dt = i.atZone(ZoneId.systemDefault());
        int minutes = dt.getMinute();
        int hours = dt.getHour();

        // An instant at 00:00 in the device's zone drops its time part. So 00:00 gives yyyy-MM-dd,
        // while 00:30 or 12:00 give yyyy-MM-dd HH:mm:ss. Seconds are not checked, so 00:00:45 also
        // loses its time.
        if (minutes == 0 && hours == 0) {
            df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        }
        return df;
    }

    public void updateDisplay(Instant i) {
        try {
            Date d = Date.from(i);
            SimpleDateFormat df = getDateFormat(i);
            // displayText is set before the picker and the value are touched, and any exception is
            // only logged. A failure later in this block therefore leaves the new text in place.
            displayText = df.format(d);
            getDatePicker().setSelectedTime(i);
            setValueWithValidation(displayText, true);
        } catch (Exception e) {
            Logger.logErrorWithTrace("ViewTypeDate", "", e);
        }
    }
    @Override
    public final AlertDialog getDialog() {
        // Built once through createDialog and then cached.
        return dialog != null ? dialog : (this.dialog = this.createDialog());
    }

    @Override
    public final boolean isEmpty2(boolean includeInvisible) {
        // Without an instant, the field is empty unless the display value still parses as a date.
        // A set instant always counts as filled.
        if (selectedInstant == null) {
            final String dateString = this.getDisplayValue(includeInvisible);
            final Date date = this.parseDate(dateString);
            return date == null;
        }
        return false;
    }

    @Override
    public final String getTitle() {
        return this.getProduct().getLabel();
    }

    @Override
    public void writeToJson(JsonObject rootNode, boolean includeAll, boolean detailedData) {
        // With no instant, no key is written. The full pattern is used even at midnight, unlike
        // the displayed text.
        if (selectedInstant != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date date = Date.from(selectedInstant);
            putStringValue(rootNode, df.format(date));
        }
    }

    @Override
    public final void onValueChanged(String oldValue) {
        // getDialog builds the dialog on its first call, so this check also creates it.
        if (getDialog() != null) {
            if (getDialog().isShowing()) {
                Toast.makeText(getContext3(), oldValue, 1).show();
            }

            // The picker is scrolled to its own selected calendar, not to the new field value.
            // With nothing selected, it stays where it is.
            Calendar selectedCalendar = getDatePicker().getSelectedCalendarDeprecated();
            Instant selectedInstant = selectedCalendar == null ? null : selectedCalendar.toInstant();
            if (selectedInstant != null) {
                getDatePicker().scrollToInstant(selectedInstant);
            }
        }
    }
    @Override
    public final void updateValue(String value, boolean skipStoredValue) {
        // The instant is set before super runs, so any hook called from there sees it. Unparsable
        // text sets it to null.
        final Date date = this.parseDate(value);
        this.selectedInstant = date == null ? null : date.toInstant();
        super.updateValue(value, skipStoredValue);
    }

    @Override
    public void setValueFromInput(String value) {
        this.setValueWithValidation(value, true);
        // The instant changes only when a value was kept and it parses. Otherwise the previous
        // instant stays.
        if (this.hasValue()) {
            Date date = this.parseDate(value);
            if (date != null) {
                selectedInstant = date.toInstant();
            }
        }
    }
    @Override
    protected final void updateViewState(RowView itemRow, String newValue, int type) {
        // Type 1 values that parse as dates are shown in the picker's readable form, falling back
        // to the raw text. Other types pass through unchanged.
        if (type == 1) {
            Date d = parseDate(newValue);
            String value;
            if (d != null) {
                value = getReadableDateTime(newValue, d, getDatePicker(), getContext3());
            } else {
                value = newValue;
            }
            super.updateViewState(itemRow, value, type);
        } else {
            super.updateViewState(itemRow, newValue, type);
        }
    }

    // Falls back to the given text when the picker cannot format the date
    private static String getReadableDateTime(String fallback, Date date, PeriodCalendar picker, Context context) {
        try {
            return picker.formatReadable(context, date);
        } catch (Exception e) {
            Logger.logErrorWithTrace("ViewTypeDate", "getReadableDateTime: error: ", e);
            return fallback;
        }
    }

    /**
     * Picks a pattern from the characters present. A '-' selects yyyy-MM-dd and a '.' selects
     * dd.MM.yyyy, each with HH:mm:ss added when a ':' appears. A '.' wins when both appear because
     * it is checked last. Text with neither uses yyyy-MM-dd HH:mm:ss. Null input and parse errors
     * give null, and errors are logged.
     */
    public static Date parseDate(String dateAsStr) {
        if (dateAsStr == null) return null;

        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            if (dateAsStr.contains("-")) {
                if (dateAsStr.contains(":")) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                } else {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                }
            }

            if (dateAsStr.contains(".")) {
                if (dateAsStr.contains(":")) {
                    dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
                } else {
                    dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
                }
            }
            return dateFormat.parse(dateAsStr);
        } catch (final Exception e) {
            Logger.logErrorWithTrace("ViewTypeDate", "", e);
            return null;
        }
    }
}
