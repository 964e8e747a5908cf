package n8;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Manages a number of filters and applies them in consecutive order to an
 * initial time interval.
 */
public final class FilterChain
{

	private final ArrayList<CalendarFilter> mFilters;

	private final static SimpleDateFormat sDumpFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.US);

	/**
	 * Constructor.
	 */
	public FilterChain()
	{
		mFilters = new ArrayList<CalendarFilter>();
	}

	/**
	 * Adds a new filter to the chain.
	 * 
	 * @param filter
	 *            The filter.
	 */
	public final void addFilter(final CalendarFilter filter)
	{
		mFilters.add(filter);
	}

	/**
	 * Applies all filters to the given start and end interval definitions.
	 * Stops as soon as a filter rejects the interval or the interval becomes
	 * empty. Throws an {@link IllegalStateException} if a filter widens the
	 * interval.
	 * 
	 * @param userStart
	 *            The start of the interval.
	 * @param userEnd
	 *            The end of the interval.
	 */
	public final void apply(final Calendar userStart, final Calendar userEnd)
	{

		// These limits hold the interval as left by the previous filter; each filter is checked
		// against them.
		long endLimit = userEnd.getTimeInMillis();
		long startLimit = userStart.getTimeInMillis();

		int dayBasedFilterIndex = -1;
		for (int i = 0, len = mFilters.size(); i < len; i++)
		{
			CalendarFilter filter = mFilters.get(i);

			if (dayBasedFilterIndex < 0 && filter.isDayBased())
			{
				// remember the first day-based filter
				dayBasedFilterIndex = i;
			}

			// adjust start of interval
			if (!filter.adjustStart(userStart, endLimit))
			{
				return;
			}

			long nStartTime = userStart.getTimeInMillis();

			if (nStartTime < startLimit)
			{
				// Filters may only narrow the interval; moving the start earlier is treated as a
				// programming error.
				throw new IllegalStateException(filter.getClass() + " decreased lower limit");
			}
			if (nStartTime > endLimit)
			{
				// start has been set beyond the end limit
				return;
			}

			// The end filter receives the already adjusted start, not the original one.
			if (!filter.adjustEnd(userEnd, nStartTime))
			{
				return;
			}

			long nEndTime = userEnd.getTimeInMillis();

			if (nEndTime > endLimit)
			{
				throw new IllegalStateException(filter.getClass() + " increased upper limit");
			}

			if (nStartTime > nEndTime)
			{
				// end has been set before the start
				return;
			}

			// when a filter after the first day-based filter changed the
			// interval, apply the filters again from the day-based filter on
			if (dayBasedFilterIndex >= 0 && i > dayBasedFilterIndex && (nEndTime != endLimit || nStartTime != startLimit))
			{
				// Minus one because the loop increment runs before the next pass.
				i = dayBasedFilterIndex - 1;
			}

			startLimit = nStartTime;
			endLimit = nEndTime;

		}
	}

}
