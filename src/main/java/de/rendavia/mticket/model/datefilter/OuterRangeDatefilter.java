package de.rendavia.mticket.model.datefilter;

import java.util.Calendar;
import java.util.Date;

/**
 * This {@link Datefilter} class restricts any modification within a (time-)range specified by a
 * start and end time.
 *
 * <p/>The values {@code mStart} and {@code mEnd} may be {@code -1} in order to have no lower/upper
 * limit (respectively).
 *
 */
public class OuterRangeDatefilter extends Datefilter {

    private static final String TAG = OuterRangeDatefilter.class.getSimpleName();

    /**
     * Constant to specify that there is no upper or lower bound.
     */
    public static final int NO_BOUND = -1;

    /**
     * NO_BOUND (-1) disables the bound, so an exact timestamp of -1 cannot be used as a limit.
     */
    private long mStart = NO_BOUND;
    private long mEnd = NO_BOUND;

    /**
     * Default constructor.
     */
    public OuterRangeDatefilter() {
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#modifyLower(java.util.Calendar,
     * long)
     */
    @Override
    public boolean modifyLower(final Calendar lower, final long upperLimitMillis) {
        dump("modifyLower");

        // Only raises 'lower' up to mStart and never lowers it, as DatefilterList requires.
        if (mStart != NO_BOUND) {
            long lowerMillis = lower.getTimeInMillis();
            if (lowerMillis < mStart) {
                // Any 'lower' before mStart becomes exactly mStart, including its time of day.
                lower.setTimeInMillis(mStart);
            }
        }
        // Always succeeds; if mStart is past the upper limit, DatefilterList sees lower > upper
        // and fails there.
        return true;
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#modifyUpper(java.util.Calendar,
     * long)
     */
    @Override
    public boolean modifyUpper(final Calendar upper, final long lowerLimitMillis) {
        dump("modifyUpper");

        if (mEnd != NO_BOUND) {
            long upperMillis = upper.getTimeInMillis();
            if (upperMillis > mEnd) {
                // Only lowers 'upper', never raises it, keeping the DatefilterList rule that
                // filters must not widen the range.
                upper.setTimeInMillis(mEnd);
            }
        }
        return true;
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#contains(long)
     */
    @Override
    public boolean contains(final long timeMillis) {
        dump("contains");

        // Both bounds are inclusive; a NO_BOUND side accepts any value.
        return (mStart == NO_BOUND || timeMillis >= mStart) && (mEnd == NO_BOUND || timeMillis
                <= mEnd);
    }

    /**
     * Set the upper boundary to the given value.
     *
     * @param endMillis The new upper boundary.
     */
    public void setEnd(final long endMillis) {
        mEnd = endMillis;
    }

    /**
     * Set the lower boundary to the given value.
     *
     * @param startMillis The new lower boundary.
     */
    public void setStart(final long startMillis) {
        mStart = startMillis;
    }

    private void dump(final String from) {
    }

    /**
     * Returns a date-string representing the given date.
     *
     * <p/>Returns the given {@code date} as a date-string if it is greater than {@code 1000};
     * otherwise the given value as plain number.
     *
     * @param date the date to return
     *
     * @return {@link String} representing the given {@code date}
     */
    private static String dateToString(final long date) {
        // Small values such as NO_BOUND are printed as plain numbers instead of dates near the
        // epoch.
        if (date <= 1000) {
            return Long.toString(date);
        }
        return DatefilterList.DATE_FORMAT.format(new Date(date));
    }
}
