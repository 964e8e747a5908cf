package de.rendavia.mticket.model.datefilter;

import java.util.Calendar;

/**
 * A filter of allowed days, applied by {@link DatefilterList}: it narrows a lower and an upper
 * calendar limit to allowed days and tells whether a moment is allowed.
 */
public abstract class Datefilter {

    /**
     * Moves {@code lower} forward to the first allowed moment.
     *
     * @return {@code false} if no allowed moment exists up to {@code upperLimitMillis}.
     */
    public abstract boolean modifyLower(Calendar lower, long upperLimitMillis);

    /**
     * Moves {@code upper} backward to the last allowed moment.
     *
     * @return {@code false} if no allowed moment exists down to {@code lowerLimitMillis}.
     */
    public abstract boolean modifyUpper(Calendar upper, long lowerLimitMillis);

    /**
     * True when the moment timeMillis lies on an allowed day of this filter.
     */
    public abstract boolean contains(long timeMillis);

    /**
     * Whether the allowed days of this filter may have gaps between the limits.
     */
    public boolean canHaveGaps() {
        // Subclasses whose allowed days can be split by forbidden ones override this to true.
        return false;
    }

    /**
     * Sets the time of day of {@code calendar} to midnight.
     */
    protected static void clearTime(final Calendar calendar) {
        // Only the time fields change, so the date stays; the calendar's own time zone decides
        // which midnight. E.g. 14:35:12.250 becomes 00:00:00.000 of the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
