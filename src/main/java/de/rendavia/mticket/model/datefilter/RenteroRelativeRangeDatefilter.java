package de.rendavia.mticket.model.datefilter;

import java.util.Calendar;

/**
 * This {@link Datefilter} implementation allows restricting time to a defined range
 * relative to "now", stretching a specified amount of (Rentero-)days from the past until the future.
 *
 * <p/>31 Rentero-days are treated as one month, handled independently from the number of
 * days in the respective month.
 */
public class RenteroRelativeRangeDatefilter extends Datefilter {
    private static final String TAG = RenteroRelativeRangeDatefilter.class.getSimpleName();


    private long mNow;
    private int mDaysInPast = 0;
    private int mDaysInFuture = 0;

    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Cached bounds; every setter clears this flag so the next use recomputes them.
     */
    private boolean mCalculated = false;
    private long mEarliest;
    private long mLatest;

    /**
     * Default constructor.
     */
    public RenteroRelativeRangeDatefilter() {
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#modifyLower(java.util.Calendar,
     * long)
     */
    @Override
    public boolean modifyLower(final Calendar lower, final long upperLimitMillis) {
        calculate();

        dump("modifyLower");

        long lowerMillis = lower.getTimeInMillis();
        if (lowerMillis < mEarliest) {
            lower.setTimeInMillis(mEarliest);
        }
        return true;
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#modifyUpper(java.util.Calendar,
     * long)
     */
    @Override
    public boolean modifyUpper(final Calendar upper, final long lowerLimitMillis) {
        calculate();

        dump("modifyUpper");

        long upperMillis = upper.getTimeInMillis();
        if (upperMillis > mLatest) {
            upper.setTimeInMillis(mLatest);
        }
        return true;
    }

    /*
     * @see de.rendavia.mticket.model.datefilter.Datefilter#contains(long)
     */
    @Override
    public boolean contains(final long timeMillis) {
        calculate();

        dump("contains");

        return timeMillis >= mEarliest && timeMillis <= mLatest;
    }

    /**
     * Do the necessary calculations.
     */
    private void calculate() {
        if (!mCalculated) {
            Calendar cal = mCalendar;

            // With past days the range starts at midnight of that day; with none it starts exactly
            // at mNow, not at midnight.
            if (mDaysInPast > 0) {
                cal.setTimeInMillis(mNow);
                clearTime(cal);
                // Example: 40 days back is one month and 9 days back; from 15 March that gives 15
                // Feb, then 6 Feb.
                modifyByRenteroDays(cal, -mDaysInPast);
                mEarliest = cal.getTimeInMillis();
            } else {
                mEarliest = mNow;
            }

            cal.setTimeInMillis(mNow);
            clearTime(cal);
            modifyByRenteroDays(cal, mDaysInFuture);
            // The end is the last millisecond of the target day, so the whole final day is
            // included.
            cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, 999);
            mLatest = cal.getTimeInMillis();
            mCalculated = true;
        }
    }

    /**
     * Add/subtract the given (rentero-)days to the given {@link Calendar} object.
     *
     * @param calendar the {@link Calendar} to use
     * @param days     the amount of days to use
     */
    private static void modifyByRenteroDays(final Calendar calendar, int days) {
        boolean negative = days < 0;
        if (negative) {
            days = -days;
        }

        // 31 Rentero-days count as one month in this context
        int deltaMonths = days / 31;
        int deltaDays = days % 31;
        if (negative) {
            deltaDays = -deltaDays;
            deltaMonths = -deltaMonths;
        }

        // Months first, then days, since month lengths differ and swapping the order can change
        // the result.
        calendar.add(Calendar.MONTH, deltaMonths);
        calendar.add(Calendar.DATE, deltaDays);
    }

    /**
     * Set the amount of (rentero-)days to subtract from "now".
     *
     * @param days the amount of days to use
     */
    public void setDaysInPast(final int days) {
        mDaysInPast = days;
        mCalculated = false;
    }

    /**
     * Set the amount of (rentero-)days to add to "now".
     *
     * @param days the amount of days to use
     */
    public void setDaysInFuture(final int days) {
        mDaysInFuture = days;
        mCalculated = false;
    }

    /**
     * Set the reference "now".
     *
     * @param nowMillis the timestamp to use as reference "now"
     */
    public void setNow(final long nowMillis) {
        mNow = nowMillis;
        mCalculated = false;
    }

    private void dump(final String from) {
    }
}
