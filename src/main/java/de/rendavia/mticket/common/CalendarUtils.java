package de.rendavia.mticket.common;

import java.util.Calendar;

/**
 * Provides utility methods for {@link Calendar} instances.
 */
public final class CalendarUtils {

    /**
     * Holds the calendar fields that are considered, ordered from the least to the most specific field.
     */
    private static final int[] CALENDAR_FIELDS = {
        Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};


    /**
     * Sets the fields that are more specific than the passed field to the middle of their actual range, up to and
     * including the first field whose range holds an even number of values. All fields after that one are set to
     * their actual minimum.<br/>
     *
     * @param calendar  Calendar instance to process.
     * @param fieldFrom Field that separates modified and unmodified fields.
     */
    public static void setMidpointFieldsAfter(final Calendar calendar, final int fieldFrom) {
        // Fields are handled in CALENDAR_FIELDS order, so a fieldFrom not in that list leaves the
        // calendar unchanged.
        boolean modified = false;
        boolean fillEnabled = true;
        // Only fields after fieldFrom are touched, and fieldFrom itself keeps its value.
        for (final int field : CALENDAR_FIELDS) {
            if (!modified) { // Field before fieldFrom
                if (field == fieldFrom) {
                    modified = true;
                }
            } else { // After fieldFrom
                if (fillEnabled) { // Still setting mid values
                    // Actual bounds depend on the calendar's current state, so the day of month
                    // uses the current month's length.
                    final int min = calendar.getActualMinimum(field);
                    final int max = calendar.getActualMaximum(field);

                    // Integer division rounds down, for example minutes 0..59 give 29 and days
                    // 1..31 give 16.
                    calendar.set(field, (min + max) / 2);

                    // An even count has no exact middle, so more specific fields drop to their
                    // minimum instead of being centered too.
                    if (((max - min) + 1) % 2 == 0) { // Even range size: the following fields get their minimum
                        fillEnabled = false;
                    }
                } else { // Remaining fields
                    calendar.set(field, calendar.getActualMinimum(field));
                }
            }
        }
    }


    /**
     * Sets all Calendar's fields that are more specific than a given field to their minima.<br/>
     *
     * @param calendar  Calendar instance to process.
     * @param fieldFrom Field that separates modified and unmodified fields.
     */
    public static void resetFieldsAfter(final Calendar calendar, final int fieldFrom) {
        // Like setMidpointFieldsAfter, a fieldFrom missing from the list resets nothing.
        boolean modified = false;
        for (final int field : CALENDAR_FIELDS) {
            if (!modified) { // Field before fieldFrom
                if (field == fieldFrom) {
                    modified = true;
                }
            } else { // After fieldFrom
                // Fields are set from least to most specific, so each actual minimum is read after
                // the coarser fields are already set.
                calendar.set(field, calendar.getActualMinimum(field));
            }
        }
    }


    private CalendarUtils() {
    }
}
