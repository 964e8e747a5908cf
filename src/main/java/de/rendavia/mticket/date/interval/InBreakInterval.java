package de.rendavia.mticket.date.interval;

import java.util.Calendar;

/**
 * implementation for checking if a given point of time is in break instead of a semester
 */
public class InBreakInterval extends InSemesterInterval {

    /**
     * Creates a new InBreakInterval
     *
     * @param begin begin of the semester
     * @param end   end of the semester
     */
    public InBreakInterval(final Calendar begin, final Calendar end) {
        super(begin, end);
    }

    /**
     * Creates a new InBreakInterval
     *
     * @param begin begin of the semester
     * @param end   end of the semester
     */
    public InBreakInterval(final long begin, final long end) {
        super(begin, end);
    }

    /**
     * {@inheritDoc}
     * <b>is the opposite of {@link InSemesterInterval#isInInterval(Calendar)}</b>
     */
    public boolean isInInterval(final Calendar cal) {
        return !super.isInInterval(cal);
    }
}
