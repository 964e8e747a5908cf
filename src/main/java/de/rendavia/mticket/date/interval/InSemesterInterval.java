package de.rendavia.mticket.date.interval;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * implementation for checking if a given point of time is inside a semester
 */
public class InSemesterInterval implements DateInterval {

    /**
     * begin of the semester
     */
    private final Calendar mBegin;

    /**
     * end of the semester
     */
    private final Calendar mEnd;

    /**
     * Creates a new InSemesterInterval
     *
     * @param begin begin of the semester
     * @param end   end of the semester
     */
    public InSemesterInterval(final Calendar begin, final Calendar end) {
        mBegin = begin;
        mEnd = end;
    }

    /**
     * Creates a new InSemesterInterval
     *
     * @param begin begin of the semester
     * @param end   end of the semester
     */
    public InSemesterInterval(final long begin, final long end) {
        // Millisecond values are epoch times; each is placed into a fresh GregorianCalendar, which
        // uses the default time zone and locale.
        mBegin = new GregorianCalendar();
        mBegin.setTimeInMillis(begin);
        mEnd = new GregorianCalendar();
        mEnd.setTimeInMillis(end);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isInInterval(final Calendar cal) {
        // Both comparisons are strict, so the boundaries lie outside the semester; for example a
        // cal equal to mBegin returns false.
        return mBegin.before(cal) && mEnd.after(cal);
    }
}
