/*
 * Base for date checks. It parses the field's display value and hands the resulting Date to
 * checkDate, which compares it with the bound stored here. Values that are null or fit neither
 * format pass.
 */
package app.validation;

import app.product.ui.BaseField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateValidator extends Validator {
    public static final SimpleDateFormat DATE_FORMAT;
    public static final SimpleDateFormat DATE_TIME_FORMAT;
    private final Date date;

    static {
        // Locale.US keeps parsing independent of the device locale.
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public DateValidator(final BaseField baseField, final String s, final Date date) {
        super(baseField, s);
        this.date = date;
    }

    @Override
    public final boolean check(final BaseField baseField, final boolean b) {
        final String displayValue = baseField.getDisplayValue(b);
        if (displayValue == null) {
            return true;
        }
        Date parse;
        try {
            // The date-time pattern is tried first because the date-only pattern would also accept
            // the leading part of a date-time string and drop its time.
            parse = DateValidator.DATE_TIME_FORMAT.parse(displayValue);
        } catch (ParseException ex) {
            try {
                parse = DateValidator.DATE_FORMAT.parse(displayValue);
            } catch (ParseException ex2) {
                parse = null;
            }
        }
        if (parse == null) {
            return true;
        }
        return this.checkDate(parse);
    }

    public final Date getDate() {
        return this.date;
    }

    public abstract boolean isMaxDate();

    public abstract boolean isMinDate();

    protected abstract boolean checkDate(final Date date);
}
