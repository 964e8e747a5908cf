package n8;

import java.util.Calendar;

/**
 * Filters time periods to a given number of days in the past and the future
 * calculated from the current date.
 */
public final class DaysWindowFilter extends CalendarFilter
{

	/**
	 * The time point to calculate the last and first dates from.
	 */
	private long mNow;
	/**
	 * How many days in the future?
	 */
	private int mDaysInFuture;
	/**
	 * How many days in the past?
	 */
	private int mDaysInPast;
	/**
	 * The first possible point in time to set the start to.
	 */
	private long mEarliest;
	/**
	 * The last possible point in time to set the end to.
	 */
	private long mLatest;
	/**
	 * Is the first and last date already calculated?
	 * 
	 * @see DaysWindowFilter#recalculate()
	 */
	private boolean mCalculated;
	/**
	 * Instance used for calculating the first and last date. Is reused to avoid
	 * cluttering up the VM heap.
	 */
	private final Calendar mCalendar;

	/**
	 * Constructor.
	 */
	public DaysWindowFilter()
	{
		mDaysInFuture = 0;
		mDaysInPast = 0;
		mCalendar = Calendar.getInstance();
		mCalculated = false;
	}

	/**
	 * Calculates the last and first date used for range check.
	 * 
	 * @see DaysWindowFilter#adjustStart(Calendar, long)
	 * @see DaysWindowFilter#adjustEnd(Calendar, long)
	 */
	private void recalculate()
	{
		if (!mCalculated)
		{
			Calendar cal = mCalendar;
			// Zero or negative past days make the lower bound the exact now, not midnight.
			boolean isPast = mDaysInPast > 0;

			// lower bound
			if (isPast)
			{
				cal.setTimeInMillis(mNow);
				truncateToDay(cal);
				shiftByDays(cal, -mDaysInPast);
				mEarliest = cal.getTimeInMillis();
			}
			else
			{
				// With no past days, times earlier today before now are still excluded.
				mEarliest = mNow;
			}

			// upper bound
			cal.setTimeInMillis(mNow);
			truncateToDay(cal);
			shiftByDays(cal, mDaysInFuture);
			// Sets the upper bound to the last millisecond of the target day, e.g. 23:59:59.999.
			cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
			cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
			cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
			cal.set(Calendar.MILLISECOND, 999);
			mLatest = cal.getTimeInMillis();
			// Cached until a setter resets the flag; mNow is not refreshed automatically.
			mCalculated = true;
		}
	}

	/**
	 * Shifts the time by the specified number of days. Every full 31 days are
	 * shifted as one calendar month, the remaining days are then added in a
	 * single step.
	 * 
	 * @param calendar
	 *            The calendar to shift by the specified number of days.
	 * @param days
	 *            the number of days, can be negative.
	 */
	private static void shiftByDays(final Calendar calendar, final int days)
	{
		// 31 days count as one month, so the shift depends on month lengths: 31 days from 1
		// February lands on 1 March, not 4 March.
		final int factor = 31;
		boolean isNegative = days < 0;
		int shift = isNegative ? -days : days;

		// number of months (rough) plus number of days to remain
		int months = shift / factor;
		int remainder = shift % factor;

		if (isNegative)
		{
			months = -months;
			remainder = -remainder;
		}

		calendar.add(Calendar.MONTH, months);
		// Months are added before days; for 40 days that is one month, then 9 days.
		calendar.add(Calendar.DATE, remainder);
	}

	@Override
	public final boolean adjustStart(final Calendar prototype, final long endLimitMillis)
	{
		// The bounds are computed lazily on first use after any setter change.
		recalculate();
		if (prototype.getTimeInMillis() < mEarliest)
		{
			prototype.setTimeInMillis(mEarliest);
		}
		return true;
	}

	@Override
	public final boolean adjustEnd(final Calendar prototype, final long startLimitMillis)
	{
		recalculate();
		if (prototype.getTimeInMillis() > mLatest)
		{
			prototype.setTimeInMillis(mLatest);
		}
		return true;
	}

	/**
	 * Sets the number of days in the future.
	 * 
	 * @param daysInFuture
	 *            The number of days to look ahead, up to the end of the last
	 *            day.
	 */
	public final void setDaysInFuture(final int daysInFuture)
	{
		mDaysInFuture = daysInFuture;
		mCalculated = false;
	}

	/**
	 * Sets the number of days to be included in the past.
	 * 
	 * @param daysInPast
	 *            The number of days to look back, beginning with midnight of
	 *            the earliest day.
	 */
	public final void setDaysInPast(final int daysInPast)
	{
		mDaysInPast = daysInPast;
		mCalculated = false;
	}

	/**
	 * Sets the time point to calculate the last and first dates from.
	 * 
	 * @param nowMillis
	 *            The now-timestamp in millis.
	 */
	public final void setNow(final long nowMillis)
	{
		mNow = nowMillis;
		mCalculated = false;
	}

}
