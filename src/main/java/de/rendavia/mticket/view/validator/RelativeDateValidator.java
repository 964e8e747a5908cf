/*
 * Checks a date against a point a given number of years from the moment the validator is
 * constructed, such as the latest birth date for a minimum age. The same shifted date is formatted
 * into the error message in place of "%min%" or "%max%". Minimum checks compare against midnight
 * of that day, and maximum checks against the exact instant.
 */
package de.rendavia.mticket.view.validator;

import de.rendavia.mticket.view.viewtypes.ViewType;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RelativeDateValidator extends DateValidator {
    public static final String TYPE_MIN_RELATIVE = "min_relative_date";
    public static final String TYPE_MAX_RELATIVE = "max_relative_date";

    private static final String MSG_PLACEHOLDER_MIN = "%min%";
    private static final String MSG_PLACEHOLDER_MAX = "%max%";

    private String mType;

    public RelativeDateValidator(ViewType viewType, String type, String message, int deltaYears) {
        // Both helpers are static because they run in the super call's arguments, before the
        // instance exists.
        super(viewType, formatMessage(type, message, deltaYears), relativeToAbsoluteDate(deltaYears));
        mType = type;
    }

    /**
     * Shifts the current moment by deltaYears, keeping the time of day; -18 gives the same instant
     * eighteen years earlier.
     */
    private static Date relativeToAbsoluteDate(int deltaYears) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, deltaYears);
        return calendar.getTime();
    }

    private static String formatMessage(String type, String message, int deltaYears) {
        Date today = relativeToAbsoluteDate(deltaYears);

        // Uses the device's default locale and medium style. A message whose type is neither min
        // nor max is returned unchanged.
        String formattedToday = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(today);
        if(TYPE_MIN_RELATIVE.equals(type)) {
            message = message.replace(MSG_PLACEHOLDER_MIN, formattedToday);
        } else if(TYPE_MAX_RELATIVE.equals(type)) {
            message = message.replace(MSG_PLACEHOLDER_MAX, formattedToday);
        }
        return message;
    }

    @Override
    protected boolean validateInputDate(Date inputDate) {
        if(isMin()) {
            // valid if the input lies on the day of the relative date or later
            return startOfDay(getValidationDate()) > inputDate.getTime() ? false : true;
        }
        if(isMax()) {
            // valid if the input is equal or belongs to a relative earlier date
            return getValidationDate().getTime() < inputDate.getTime() ? false : true;
        }

        return true;
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public boolean isMin() {
        return TYPE_MIN_RELATIVE.equals(mType);
    }

    @Override
    public boolean isMax() {
        return TYPE_MAX_RELATIVE.equals(mType);
    }
}
