package de.rendavia.mticket.model.datefilter;

import de.rendavia.mticket.model.CalendarPeriod;
import de.rendavia.mticket.model.manifest.PeriodStartComparator;
import de.rendavia.mticket.model.manifest.PeriodEndDescComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * {@link Datefilter} for {@link CalendarPeriod}s.
 */
public class CalendarPeriodDatefilter extends Datefilter {
    private static final String TAG = CalendarPeriodDatefilter.class.getSimpleName();

    private final List<CalendarPeriod> mPeriods = new ArrayList<CalendarPeriod>();
    private boolean mWhitelist = false;

    private final Calendar mTempCal = Calendar.getInstance();

    /**
     * Default constructor.
     */
    public CalendarPeriodDatefilter() {
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#modifyLower(java.util.Calendar,
     * long)
     */
    @Override
    public boolean modifyLower(Calendar lower, long upperLimitMillis) {
        // Sorting a copy leaves the insertion order of mPeriods untouched, so contains() and later
        // calls see the list as it was added.
        ArrayList<CalendarPeriod> periods = new ArrayList<>(mPeriods);
        // Ascending begin order lets the whitelist branch stop at the first period that either
        // holds 'lower' or starts after it.
        Collections.sort(periods, new PeriodStartComparator());

        long lowerMillis = lower.getTimeInMillis();
        // In whitelist mode, 'lower' is kept if a period holds it, or moved forward to the
        // earliest later period begin.
        if (mWhitelist) {
            for (CalendarPeriod period : periods) {
                // possible improvement:
                // if 'lower' is outside of 'period',
                // first check if it could still be possible to find an alternative period with
                // less gaps
                // if found, just return true
                if (period.isWithin(lower.getTimeInMillis())) {
                    return true;
                }

                long beginMillis = period.getPeriodBegin().getTimeInMillis();
                // Periods are sorted by begin, so the first begin past 'lower' is the nearest
                // allowed start; 'lower' only ever moves forward.
                if (beginMillis > lowerMillis) {
                    lower.setTimeInMillis(beginMillis);
                    return true;
                }
            }
            // do not modify 'lower'
        } else {
            // The shared mTempCal is reused here, so concurrent calls on one instance would
            // interfere.
            Calendar clone = mTempCal;
            clone.setTimeInMillis(lowerMillis);
            // Blacklist checks work on the day of 'lower', so any time inside a blocked day counts
            // as blocked.
            clearTime(clone);

            // Periods are walked in begin order, so after skipping one blocked period the moved
            // day is tested against the later, possibly adjoining, ones.
            for (CalendarPeriod period : periods) {
                // possible improvement:
                // if 'lower' is outside of 'period',
                // first check if it could still be possible to find an alternative period with
                // less gaps
                // if found, just return true
                if (period.isWithin(clone.getTimeInMillis())) {
                    // set lower to day after period.getPeriodEnd()
                    clone.setTimeInMillis(period.getPeriodEnd().getTimeInMillis());
                    // Example: a period ending on the 10th at 14:00 moves 'lower' to the 11th at
                    // 00:00.
                    clearTime(clone);
                    clone.add(Calendar.DATE, 1);

                    lowerMillis = clone.getTimeInMillis();
                    lower.setTimeInMillis(lowerMillis);

                    // sanity check... the methods calling this method usually use that as a
                    // condition to end the loop
                    if (lowerMillis >= upperLimitMillis) {
                        return false;
                    }
                }
            }
        }

        // An empty period list, or no whitelist period at or after 'lower', leaves 'lower'
        // unchanged and still reports success.
        return true;
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#modifyUpper(java.util.Calendar,
     * long)
     */
    @Override
    public boolean modifyUpper(Calendar upper, long lowerLimitMillis) {
        ArrayList<CalendarPeriod> periods = new ArrayList<>(mPeriods);
        // Descending end order lets the whitelist branch stop at the latest period that holds
        // 'upper' or ends before it.
        Collections.sort(periods, new PeriodEndDescComparator());

        long upperMillis = upper.getTimeInMillis();
        if (mWhitelist) {
            for (CalendarPeriod period : periods) {
                // possible improvement:
                // if 'upper' is outside of 'period',
                // first check if it could still be possible to find an alternative period with
                // less gaps
                // if found, just return true
                if (period.isWithin(upper.getTimeInMillis())) {
                    return true;
                }

                long endMillis = period.getPeriodEnd().getTimeInMillis();
                // 'upper' lies after this period, the latest-ending one not holding it, so it is
                // pulled back to that period's end.
                if (endMillis < upperMillis) {
                    if (upperMillis > endMillis) {
                        upper.setTimeInMillis(endMillis);
                    }
                    return true;
                }
            }

            // end of list reached: 'upper' is out of any period
            return false;

        } else {

            Calendar clone = mTempCal;
            clone.setTimeInMillis(upperMillis);
            // Blacklist checks work on the day of 'upper', so any time inside a blocked day counts
            // as blocked.
            clearTime(clone);

            for (CalendarPeriod period : periods) {
                // possible improvement:
                // if 'upper' is outside of 'period',
                // first check if it could still be possible to find an alternative period with
                // less gaps
                // if found, just return true
                if (period.isWithin(clone.getTimeInMillis())) {
                    // set upper to day before period.getPeriodBegin()
                    clone.setTimeInMillis(period.getPeriodBegin().getTimeInMillis());
                    // Example: a period beginning on the 10th at 14:00 moves 'upper' to the 9th at
                    // 00:00.
                    clearTime(clone);
                    clone.add(Calendar.DATE, -1);

                    upperMillis = clone.getTimeInMillis();
                    upper.setTimeInMillis(upperMillis);

                    // sanity check... the methods calling this method usually use that as a
                    // condition to end the loop
                    if (upperMillis <= lowerLimitMillis) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#contains(long)
     */
    @Override
    public boolean contains(long timeMillis) {
        // Whitelist: contained if any period holds the time. Blacklist: contained if no period
        // does; an empty blacklist allows everything.
        for (CalendarPeriod period : mPeriods) {
            // 'timeMillis' is contained IFF whitelist=true and timeMillis IS part of any
            // of the periods, OR whitelist=false and timeMillis is NOT part of any period
            if (period.isWithin(timeMillis)) {
                return mWhitelist;
            }
        }
        return !mWhitelist;
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#canHaveGaps()
     */
    @Override
    public boolean canHaveGaps() {
        // Periods can leave holes in a range, so DatefilterList re-runs this filter when later
        // filters move the limits.
        return true;
    }

    /**
     * Add a {@link CalendarPeriod} to define a new period.
     *
     * @param period the {@link CalendarPeriod} to be added
     */
    public void add(final CalendarPeriod period) {
        mPeriods.add(period);
    }

    /**
     * Add {@link CalendarPeriod}s to define new periods.
     *
     * @param periods a {@link Collection} with {@link CalendarPeriod} objects to be added
     */
    public void addAll(final Collection<CalendarPeriod> periods) {
        mPeriods.addAll(periods);
    }

    /**
     * Clears all {@link CalendarPeriod}s.
     */
    public void clear() {
        mPeriods.clear();
    }

    /**
     * Sets whether the added {@link CalendarPeriod}s are to be interpreted as whitelist (
     * {@code true}) or blacklist ({@code false}).
     *
     * @param whitelist if {@code true} all {@link CalendarPeriod}s are to be interpreted as
     *                  whitelist, otherwise as blacklist.
     */
    public void setWhitelist(final boolean whitelist) {
        mWhitelist = whitelist;
    }
}
