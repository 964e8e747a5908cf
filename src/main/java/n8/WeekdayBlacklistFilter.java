package n8;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Accepts excluded weekdays to be specified and filter them out from the
 * resulting calendar dates.
 */
public final class WeekdayBlacklistFilter extends CalendarFilter
{

	/**
	 * The list of excluded weekdays. Contains integers 0 - 6 which reflect the
	 * week days from sunday to saturday.
	 * 
	 * @see #skipBlacklistedDays(Calendar, int)
	 */
	private final List<Integer> mBlacklist;
	/**
	 * Utility calendar instance.
	 */
	private final Calendar mTempCalendar;

	/**
	 * Constructor.
	 */
	public WeekdayBlacklistFilter()
	{
		mBlacklist = new ArrayList<Integer>();
		mTempCalendar = Calendar.getInstance();
	}

	/**
	 * Checks whether the given day is excluded, and if so, adds / subtracts one
	 * day and checks again until an allowed day is found.
	 * 
	 * @param prototype
	 *            The day prototype to check for allowance.
	 * @param step
	 *            The number of days to shift in case of conflict.
	 */
	private boolean skipBlacklistedDays(final Calendar prototype, final int step)
	{
		// check whether the day of the week is blacklisted.
		// the day was maybe cropped away and we are on an invalid day now,
		// so add another day in
		// this direction
		int maxIterations = 7;
		int iterations = 0;
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 maps it onto the 0-6 list values.
		while (mBlacklist.contains(prototype.get(Calendar.DAY_OF_WEEK) - 1))
		{
			prototype.add(Calendar.DATE, step);
			iterations++;

			// in case we have a configuration error, avoid dead loop
			if (iterations > maxIterations)
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public final boolean isDayBased()
	{
		// Marks this filter as one the chain reapplies when later filters move the bounds.
		return true;
	}

	@Override
	public final boolean adjustStart(final Calendar prototype, final long endLimitMillis)
	{
		return skipBlacklistedDays(prototype, 1);
	}

	@Override
	public final boolean adjustEnd(final Calendar prototype, final long startLimitMillis)
	{
		long old = prototype.getTimeInMillis();
		boolean isOk = skipBlacklistedDays(prototype, -1);

		// if we skipped days. add 1 day again to get the last day of the
		// first interval
		if (isOk && old != prototype.getTimeInMillis())
		{
			// Moving back lands at the same time of day on the last allowed day; adding one day
			// puts the end at that time on the first excluded day.
			prototype.add(Calendar.DATE, 1);
		}
		return isOk;
	}

}
