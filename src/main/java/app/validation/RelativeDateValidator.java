/*
 * Date validator whose bound is the current moment shifted by n years, computed at construction,
 * and used as a minimum or maximum according to the range type.
 */
package app.validation;

import app.product.ui.BaseField;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class RelativeDateValidator extends DateValidator {
    private String rangeType;

    public RelativeDateValidator(final BaseField baseField, final String rangeType, final String s, final int n) {
        // A static helper builds the message, since instance state is unavailable before the super
        // call.
        super(baseField, resolveFieldName(rangeType, s, n), relativeDate(n));
        this.rangeType = rangeType;
    }

    private static String resolveFieldName(final String s, String replace, final int n) {
        // Formats the bound in the default locale's medium style and puts it into the %min% or
        // %max% placeholder, matching the range type.
        final String format = DateFormat.getDateInstance(2, Locale.getDefault()).format(relativeDate(n));
        if ("min_relative_date".equals(s)) {
            replace = replace.replace("%min%", format);
        } else if ("max_relative_date".equals(s)) {
            replace = replace.replace("%max%", format);
        }
        return replace;
    }

    private static Date relativeDate(final int n) {
        final Calendar instance = Calendar.getInstance();
        // field 1 is Calendar.YEAR
        instance.add(1, n);
        return instance.getTime();
    }

    @Override
    public final boolean isMaxDate() {
        return "max_relative_date".equals(this.rangeType);
    }

    @Override
    public final boolean isMinDate() {
        return "min_relative_date".equals(this.rangeType);
    }

    protected final boolean checkDate(final Date date) {
        // The minimum is moved back to midnight of the bound's day, so any time on that day
        // passes. The maximum uses the exact construction time, so a date-only value on that day,
        // parsed as midnight, passes too.
        return (!this.isMinDate() || startOfDay(this.getDate()) <= date.getTime()) && (!this.isMaxDate() || this.getDate().getTime() >= date.getTime());
    }

    private static long startOfDay(final Date date) {
        final Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }
}
