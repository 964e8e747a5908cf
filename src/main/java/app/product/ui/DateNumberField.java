/*
 * Date entry with separate day, month and year inputs inside a dialog. createDialogBuilder
 * inflates the layout, binds the three EditTexts and reads the tightest minimum and maximum date
 * validators. It also wires watchers and listeners that pad values, check ranges and move focus
 * while the user types; those helper classes call back into the static methods here. On confirm,
 * onClick rebuilds the date and rejects rolled-over or out-of-range dates with an error dialog;
 * otherwise it stores the date through setValueFromInput. updateValue parses incoming strings into
 * the shared calendar field, which getStoredValue and writeToJson then format in their own
 * patterns.
 */
package app.product.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.CustomErrorDialog;
import app.favorite.FocusChangeListener;
import app.field.FieldHandle;
import app.validation.DateValidator;
import app.validation.ValidatorList;
import com.google.gson.JsonObject;
import de.rendavia.mticket.R;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseLayoutField;
import eos.uptrade.ui_components.EosUiTextInput;
import ui.row.ListItemRow;
import ui.row.RowView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateNumberField extends DialogField {

    /**
     * Text for the error dialog shown when the entered date is before minDate; taken from the
     * chosen lower-bound validator's field name.
     */
    private String minDateMessage;

    private String maxDateMessage;

    /**
     * SimpleDateFormat pattern taken from the layout name in createView. It is used only for
     * display by formatWithPattern, which falls back to the default locale's medium date when it
     * is null, empty or invalid.
     */
    private String datePattern;

    /**
     * Bounds checked in onClick. They stay null when no matching validator exists, and that side
     * is then unbounded.
     */
    private Date minDate;

    private Date maxDate;

    /**
     * Last value stored by setValueFromInput, in yyyy-MM-dd or yyyy-MM-dd HH:mm:ss form; null
     * until then.
     */
    private String formattedValue;

    /**
     * Parsed current value, filled by updateValue. It stays null until updateValue receives a
     * non-null value, and while it is null getStoredValue returns null and writeToJson adds
     * nothing.
     */
    private Calendar calendar;

    /**
     * Inputs of the dialog layout, bound in createDialogBuilder and null before it; onClick treats
     * a null input as -1.
     */
    private EditText dayField;

    private EditText monthField;

    private EditText yearField;

    /**
     * Shows the message passed to onValueChanged; bound in createDialogBuilder.
     */
    private TextView descriptionView;

    public DateNumberField(FieldHandle fieldHandle, String name) {
        super(fieldHandle, name);
    }

    /**
     * Moves focus to the next view on the right (View.FOCUS_RIGHT is 66), but only while the given
     * input has focus, so text set by code on an unfocused input does not pull focus away.
     */
    static void advanceFocus(DateNumberField dateNumberField, EditText editText) {
        dateNumberField.getClass();
        if (editText.isFocused()) {
            View focusSearch = editText.focusSearch(66);
            if (focusSearch != null) {
                focusSearch.requestFocus();
            }
        }
    }

    /**
     * Empties whichever inputs exist, focuses the day input and posts showKeyboard 50 ms later on
     * the day input's message queue.
     */
    public static void clearInputs(DateNumberField dateNumberField) {
        TextView day = dateNumberField.dayField;
        if (day != null) {
            day.setText("");
        }
        TextView month = dateNumberField.monthField;
        if (month != null) {
            month.setText("");
        }
        TextView year = dateNumberField.yearField;
        if (year != null) {
            year.setText("");
        }
        dateNumberField.dayField.requestFocus();
        dateNumberField.dayField.postDelayed(() -> showKeyboard(dateNumberField), 50L);
    }

    /**
     * Asks the system input method manager to show the soft keyboard for the day input with flag
     * 1, InputMethodManager.SHOW_IMPLICIT.
     */
    public static void showKeyboard(DateNumberField dateNumberField) {
        ((InputMethodManager) dateNumberField.getContext().getSystemService("input_method")).showSoftInput(dateNumberField.dayField, 1);
    }

    /**
     * Picks the date-only pattern when hour of day (field 11) and minute (field 12) are both 0;
     * seconds are not considered. So 10:30 gives yyyy-MM-dd HH:mm:ss and midnight gives
     * yyyy-MM-dd.
     */
    private static SimpleDateFormat createDateFormat(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        if (calendar.get(12) == 0 && calendar.get(11) == 0) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        }
        return simpleDateFormat;
    }

    /**
     * Package-level accessors that the watcher classes use to reach the inputs.
     */
    static EditText getDayField(DateNumberField dateNumberField) {
        return dateNumberField.dayField;
    }

    static EditText getMonthField(DateNumberField dateNumberField) {
        return dateNumberField.monthField;
    }

    static EditText getYearField(DateNumberField dateNumberField) {
        return dateNumberField.yearField;
    }

    /**
     * 67 is KeyEvent.KEYCODE_DEL. Backspace on an already empty month moves focus to the view on
     * the left (View.FOCUS_LEFT is 17); other keys do nothing here.
     */
    public static void handleMonthKey(DateNumberField dateNumberField, View view, int keyCode) {
        if (keyCode == 67) {
            if (dateNumberField.monthField.getText().length() == 0 && view.isFocused()) {
                View focusSearch = view.focusSearch(17);
                if (focusSearch != null) {
                    focusSearch.requestFocus();
                }
            }
            return;
        }
        dateNumberField.getClass();
    }

    /**
     * Same Backspace handling as handleMonthKey, for the year input.
     */
    public static void handleYearKey(DateNumberField dateNumberField, View view, int keyCode) {
        if (keyCode == 67) {
            if (dateNumberField.yearField.getText().length() == 0 && view.isFocused()) {
                View focusSearch = view.focusSearch(17);
                if (focusSearch != null) {
                    focusSearch.requestFocus();
                }
            }
            return;
        }
        dateNumberField.getClass();
    }

    /**
     * Reads an input's number and gives 0 for empty or non-numeric text, so the watchers treat an
     * empty input as 0.
     */
    static int parseFieldValue(DateNumberField dateNumberField, Editable editable) {
        dateNumberField.getClass();
        return parseIntOrDefault(editable, 0);
    }

    /**
     * When the day input loses focus, a single digit from 1 to 9 gets a leading zero, so '7'
     * becomes '07'; '0' and longer text stay unchanged.
     */
    public static void padDayOnFocusChange(DateNumberField dateNumberField, boolean hasFocus) {
        if (!hasFocus) {
            Editable editableText = dateNumberField.dayField.getEditableText();
            if (editableText.length() == 1) {
                int value = parseIntOrDefault(editableText, -1);
                if (value >= 1 && value <= 9) {
                    editableText.insert(0, "0");
                    return;
                }
                return;
            }
            return;
        }
        dateNumberField.getClass();
    }

    /**
     * Same padding as padDayOnFocusChange, for the month input.
     */
    public static void padMonthOnFocusChange(DateNumberField dateNumberField, boolean hasFocus) {
        if (!hasFocus) {
            Editable editableText = dateNumberField.monthField.getEditableText();
            if (editableText.length() == 1) {
                int value = parseIntOrDefault(editableText, -1);
                if (value >= 1 && value <= 9) {
                    editableText.insert(0, "0");
                    return;
                }
                return;
            }
            return;
        }
        dateNumberField.getClass();
    }

    /**
     * Chooses the pattern from the separators: a dot means day-first order, a dash year-first
     * order, a colon adds a time part, and text with neither uses yyyy-MM-dd. For example,
     * '05.03.2024' is read with dd.MM.yyyy. Returns false for null or on a parse error, which is
     * logged, and the calendar is then left unchanged.
     */
    private static boolean parseDateInto(Calendar calendar, String value) {
        SimpleDateFormat simpleDateFormat;
        if (value == null) {
            return false;
        }
        if (value.contains(".")) {
            if (value.contains(":")) {
                simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
            } else {
                simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
            }
        } else if (value.contains("-")) {
            if (value.contains(":")) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            }
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        }
        try {
            calendar.setTime(simpleDateFormat.parse(value));
            return true;
        } catch (ParseException e) {
            Logger.logErrorWithTrace("ViewTypeDateNumberField", value, e);
            return false;
        }
    }

    /**
     * Empty or non-numeric text, including numbers beyond int range, gives defaultValue.
     */
    private static int parseIntOrDefault(Editable editable, int defaultValue) {
        try {
            return Integer.parseInt(editable.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Takes a 1-based month and stores it in the 0-based Calendar.MONTH, so month 3 becomes 2. The
     * time fields are zeroed so that createDateFormat chooses the date-only pattern.
     */
    private static void setCalendarDate(Calendar calendar, int day, int month, int year) {
        calendar.set(1, year);
        calendar.set(2, month - 1);
        calendar.set(5, day);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
    }

    /**
     * Each fetch attaches a new ShowListener bound to this field to the cached dialog.
     */
    @Override
    public final AlertDialog getDialog() {
        AlertDialog dialog = super.getDialog();
        dialog.setOnShowListener(new ShowListener(this));
        return dialog;
    }

    @Override
    public final String getFormattedValue() {
        return this.formattedValue;
    }

    /**
     * Keeps the layout's name as the display pattern for formatWithPattern.
     */
    @Override
    protected final ListItemRow createView(LayoutInflater layoutInflater, BaseLayoutField baseLayoutField) {
        ListItemRow createView = super.createView(layoutInflater, baseLayoutField);
        createView.setLeftIconRes(2131231076);
        this.datePattern = baseLayoutField.parseLayout().getName();
        return createView;
    }

    /**
     * Formats as dd.MM.yyyy, which parseDateInto reads back through its dot branch.
     */
    @Override
    protected final String getStoredValue() {
        if (this.calendar != null) {
            return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(this.calendar.getTime());
        }
        return null;
    }

    /**
     * Inflates the three-part layout, binds its inputs and the description view, and reads the
     * date bounds. It then wires the per-input listeners; the negative and positive buttons report
     * to this field's onClick.
     */
    @Override
    public final AlertDialog.Builder createDialogBuilder(AlertDialog.Builder dialogBuilder) {
        long timeInMillis;
        View inflate = LayoutInflater.from(getContext()).inflate(2131624051, null, false);
        this.descriptionView = (TextView) inflate.findViewById(R.id.dateDescription);
        EosUiTextInput dayInput = (EosUiTextInput) inflate.findViewById(R.id.field_day);
        EosUiTextInput monthInput = (EosUiTextInput) inflate.findViewById(R.id.field_month);
        EosUiTextInput yearInput = (EosUiTextInput) inflate.findViewById(R.id.field_year);
        this.dayField = dayInput.getEditText();
        this.monthField = monthInput.getEditText();
        this.yearField = yearInput.getEditText();
        // The starting time is the stored date or now, raised to minDate or lowered to maxDate
        // when it falls outside the range.
        Calendar current = this.calendar;
        if (current != null) {
            timeInMillis = current.getTimeInMillis();
        } else {
            timeInMillis = System.currentTimeMillis();
        }
        long initialMillis = timeInMillis;
        ArrayList<DateValidator> dateValidators = getValidators().getDateValidators();
        ArrayList minValidators = ValidatorList.filterDateValidators(dateValidators, true);
        ArrayList maxValidators = ValidatorList.filterDateValidators(dateValidators, false);
        if (!minValidators.isEmpty()) {
            // The lists are sorted ascending: the minimum is the latest lower bound (last entry),
            // the maximum the earliest upper bound (first entry).
            this.minDate = ((DateValidator) minValidators.get(minValidators.size() - 1)).getDate();
            this.minDateMessage = ((DateValidator) minValidators.get(minValidators.size() - 1)).getFieldName();
            if (this.minDate.getTime() > initialMillis) {
                initialMillis = this.minDate.getTime();
            }
        }
        if (!maxValidators.isEmpty()) {
            this.maxDate = ((DateValidator) maxValidators.get(0)).getDate();
            this.maxDateMessage = ((DateValidator) maxValidators.get(0)).getFieldName();
            if (this.maxDate.getTime() < initialMillis) {
                initialMillis = this.maxDate.getTime();
            }
        }
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(initialMillis);
        // The year input gets the Done action, all three inputs get text watchers, month and year
        // get Backspace handling, and day gets zero padding on focus loss.
        this.yearField.setOnEditorActionListener(new DoneEditorActionListener(this));
        this.dayField.addTextChangedListener(new DayTextWatcher(this));
        this.monthField.addTextChangedListener(new MonthTextWatcher(this));
        this.yearField.addTextChangedListener(new YearTextWatcher(this));
        this.monthField.setOnKeyListener(new MonthKeyListener(this));
        this.yearField.setOnKeyListener(new YearKeyListener(this));
        this.dayField.setOnFocusChangeListener(new DayFocusListener(this));
        this.monthField.setOnFocusChangeListener(new FocusChangeListener(1, this));
        dialogBuilder.setNegativeButton(2132017344, this);
        dialogBuilder.setPositiveButton(2132017373, this);
        dialogBuilder.setView(inflate);
        return dialogBuilder;
    }

    public final String formatWithPattern(String value) {
        String formatted;
        Calendar instance = Calendar.getInstance();
        if (!parseDateInto(instance, value)) {
            return value;
        }
        String pattern = this.datePattern;
        if (pattern != null && !pattern.isEmpty()) {
            try {
                formatted = new SimpleDateFormat(this.datePattern, Locale.ENGLISH).format(instance.getTime());
            } catch (IllegalArgumentException e) {
                int logLevel = Logger.logLevel;
                formatted = DateFormat.getDateInstance(2, Locale.getDefault()).format(instance.getTime());
            }
            return formatted;
        }
        return DateFormat.getDateInstance(2, Locale.getDefault()).format(instance.getTime());
    }

    /**
     * Codes other than -1 (positive) and -5 go to the base handler. The confirm path validates
     * here and dismisses the dialog itself only on success.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditText editText;
        if (which != -1 && which != -5) {
            super.onClick(dialogInterface, which);
            return;
        }
        EditText dayText = this.dayField;
        // Missing inputs and unparsable text become -1, which never reads back unchanged from the
        // calendar, so they fail the checks below.
        int year = -1;
        int day = dayText != null ? parseIntOrDefault(dayText.getText(), -1) : -1;
        EditText monthText = this.monthField;
        int month = monthText != null ? parseIntOrDefault(monthText.getText(), -1) : -1;
        EditText yearText = this.yearField;
        if (yearText != null) {
            year = parseIntOrDefault(yearText.getText(), -1);
        }
        // Example: day 31 with month 2 rolls into March, so the day read back differs from 31 and
        // dayValid is false.
        Calendar instance = Calendar.getInstance();
        setCalendarDate(instance, day, month, year);
        // A lenient calendar rolls invalid values over, so compare them back
        boolean dayValid = instance.get(5) == day;
        boolean monthValid = instance.get(2) == month - 1;
        boolean yearValid = instance.get(1) == year;
        // Bounds are checked lower first. The first failure shows that validator's message and
        // keeps the dialog open.
        if (dayValid && monthValid && yearValid) {
            Date time = instance.getTime();
            Date min = this.minDate;
            if (min != null && time.before(min)) {
                CustomErrorDialog.createMessageDialog(getContext(), this.minDateMessage).show();
                return;
            }
            Date max = this.maxDate;
            if (max != null && time.after(max)) {
                CustomErrorDialog.createMessageDialog(getContext(), this.maxDateMessage).show();
                return;
            }
            // Rebuilt in a fresh calendar with zeroed time, so createDateFormat gives the
            // yyyy-MM-dd form.
            Calendar selected = Calendar.getInstance();
            setCalendarDate(selected, day, month, year);
            setValueFromInput(createDateFormat(selected).format(selected.getTime()));
            dialogInterface.dismiss();
            return;
        }
        // A rolled-over date shows a generic error dialog and focuses the first invalid part,
        // checking day, then month, then year.
        CustomErrorDialog.createFromResource(2132017338, getContext()).show();
        if (!dayValid) {
            editText = this.dayField;
        } else if (!monthValid) {
            editText = this.monthField;
        } else {
            editText = this.yearField;
        }
        editText.requestFocus();
    }

    /**
     * A message is shown in the description view (0 is View.VISIBLE); null hides it (8 is
     * View.GONE).
     */
    @Override
    public final void onValueChanged(String message) {
        TextView textView = this.descriptionView;
        if (textView != null) {
            if (message != null) {
                textView.setText(message);
                this.descriptionView.setVisibility(0);
                return;
            }
            textView.setVisibility(8);
        }
    }

    /**
     * Normalizes any input form parseDateInto accepts into yyyy-MM-dd, adding the time when it is
     * not midnight, then stores it with validation. For example, '05.03.2024' becomes
     * '2024-03-05'.
     */
    @Override
    public final void setValueFromInput(String value) {
        Calendar instance = Calendar.getInstance();
        parseDateInto(instance, value);
        String format = createDateFormat(instance).format(instance.getTime());
        this.formattedValue = format;
        setValueWithValidation(format, true);
    }

    /**
     * A null value returns from parseDateInto before the calendar is used, so calendar can stay
     * null. An unparsable value keeps the previous date, or the current time when the calendar was
     * just created.
     */
    @Override
    public final void updateValue(String value, boolean flag) {
        if (value != null && this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        parseDateInto(this.calendar, value);
        super.updateValue(value, flag);
    }

    /**
     * Writes the full timestamp form even for a date-only value, so midnight appears as 00:00:00.
     */
    @Override
    public final void writeToJson(JsonObject objectNode, boolean firstFlag, boolean secondFlag) {
        if (this.calendar != null) {
            putStringValue(objectNode, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(this.calendar.getTime()));
        }
    }

    /**
     * State 1 shows the value through formatWithPattern; other states show it unchanged.
     */
    @Override
    protected final void updateViewState(RowView rowView, String value, int state) {
        String shown;
        if (state == 1) {
            shown = formatWithPattern(value);
        } else {
            shown = value;
        }
        super.updateViewState(rowView, shown, state);
    }

    /**
     * Also hides the description view.
     */
    @Override
    public final void clearValue() {
        super.clearValue();
        onValueChanged(null);
    }
}
