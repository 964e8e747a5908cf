package de.rendavia.mticket.model.datefilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * This class implements a {@link Datefilter} using a {@code blacklist}, whereas it is also possible
 * to add {@link #addAllToBlacklist(Collection)}&nbsp;(or {@link #addToBlacklist(Integer)}) single
 * day(s) that should not be possible to be set as date by respecting datefilters.
 *
 * <p>Those values must representing a weekday and are interpreted similar to the
 * {@link Calendar#DAY_OF_WEEK} field values, except that this class uses zero-based values:
 *
 * <br/><code>
 * 0 = SUNDAY, ..., 6 = SATURDAY
 * </code><p/>
 *
 */
public class WeekdayDatefilter extends Datefilter {

    private final List<Integer> mBlacklist = new ArrayList<Integer>();
    private final Calendar mTempCalendar = Calendar.getInstance();

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#modifyLower(java.util.Calendar,
     * long)
     */
    @Override
    public boolean modifyLower(final Calendar lower, final long upperLimitMillis) {
        return modifyTime(lower, 1);
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#modifyUpper(java.util.Calendar,
     * long)
     */
    @Override
    public boolean modifyUpper(final Calendar upper, final long lowerLimitMillis) {
        long upperMillis = upper.getTimeInMillis();

        // Moving backwards lands on the first allowed day below a blocked run; the check below
        // relies on comparing to the original value.
        boolean valid = modifyTime(upper, -1);
        // Adds one day back only when 'upper' actually moved.
        if (valid && upperMillis!=upper.getTimeInMillis()) {
            // if any date got modified, upper is set to JUST BEFORE the valid time -- that's no good -->
            upper.add(Calendar.DATE, 1);
        }

        return valid;
    }

    /**
     * Modifies the specified {@link Calendar} instance to a valid date
     * using the specified offset until the date is valid, e.g. using {@code 1} will
     * modify the {@link Calendar} initially to the next day and so on.
     *
     * @param cal            the {@link Calendar} to adjust until it points to a valid time,
     *                       e.g. no blacklisted day
     * @param modifyByAmount the amount of days {@code cal} should be adjusted by in each step
     *
     * @return {@code true} if the {@link Calendar} instance could be modified and is valid, otherwise
     * {@code false} if no settings can be used in general.
     */
    private boolean modifyTime(final Calendar cal, final int modifyByAmount) {

        int invalidInRow = 0;
        // DAY_OF_WEEK runs 1..7 with Sunday first, so minus one matches the zero-based blacklist
        // values.
        while (mBlacklist.contains(cal.get(Calendar.DAY_OF_WEEK)-1)){
            // we need to move on: as long as our day is contained in the list... move on!

            // as we work day-based, this will always be valid!
            cal.add(Calendar.DATE, modifyByAmount);

            ++invalidInRow;
            // Every weekday is covered within seven steps, so more than seven means all days are
            // blacklisted and no valid date exists.
            if (invalidInRow > 7) {
                // there is a blocker but none of the settings will ever fit --> return "no option'
                return false;
            }
        }

        // if we end up here, our date is valid. else the method would have returned already.
        return true;
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#contains(long)
     */
    @Override
    public boolean contains(final long timeMillis) {
        // An empty blacklist accepts every time without touching the shared calendar.
        if (mBlacklist != null && mBlacklist.size() > 0) {
            Calendar cal = mTempCalendar;
            cal.setTimeInMillis(timeMillis);
            return !mBlacklist.contains(cal.get(Calendar.DAY_OF_WEEK) - 1);
        }

        return true;
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#canHaveGaps()
     */
    @Override
    public boolean canHaveGaps() {
        // weekdays may cause gaps :-)
        return true;
    }

    /**
     * Adds a single day to be blacklisted.
     *
     * Representations of weekdays are interpreted similar to the
     * {@link Calendar#DAY_OF_WEEK} field values, except that they
     * are zero-based, starting from {@link Calendar#SUNDAY}:
     *
     * <code>
     * 0 = SUNDAY, ..., 6 = SATURDAY
     * </code>
     *
     * @param weekday the weekday to add to the blacklist
     */
    public void addToBlacklist(final Integer weekday) {
        mBlacklist.add(weekday);
    }

    /**
     * Adds the specified {@code weekdays} to the blacklist.
     *
     * Representations of weekdays are interpreted similar to the
     * {@link Calendar#DAY_OF_WEEK} field values, except that they
     * are zero-based, starting from {@link Calendar#SUNDAY}:
     *
     * <code>
     * 0 = SUNDAY, ..., 6 = SATURDAY
     * </code>
     *
     * @param weekdays the {@link Collection}&lt;[0..6]&gt;
     */
    public void addAllToBlacklist(final Collection<Integer> weekdays) {
        mBlacklist.addAll(weekdays);
    }

    /**
     * Set the specified {@code weekdays} as the new blacklist.
     *
     * Representations of weekdays are interpreted similar to the
     * {@link Calendar#DAY_OF_WEEK} field values, except that they
     * are zero-based, starting from {@link Calendar#SUNDAY}:
     *
     * <code>
     * 0 = SUNDAY, ..., 6 = SATURDAY
     * </code>
     *
     * @param blacklist the weekdays to set the blacklist with. Each element represents a single
     *                  day and must be within the interval {@code [0..6]}
     */
    public void setBlacklist(final Collection<Integer> blacklist) {
        mBlacklist.clear();
        // Values outside 0..6 never match a weekday and have no effect.
        mBlacklist.addAll(blacklist);
    }
}
