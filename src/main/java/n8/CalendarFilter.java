package n8;

import java.util.Calendar;

/**
 * Base of the filters a {@link FilterChain} applies in order to narrow a time
 * interval.
 */
public abstract class CalendarFilter
{

	/**
	 * Moves the start of the interval forward where this filter requires it.
	 * 
	 * @param prototype
	 *            The start of the interval, adjusted in place.
	 * @param endLimitMillis
	 *            The current end of the interval.
	 * @return false if the filter rejects the interval.
	 */
	public abstract boolean adjustStart(Calendar prototype, long endLimitMillis);

	/**
	 * Moves the end of the interval backward where this filter requires it.
	 * 
	 * @param prototype
	 *            The end of the interval, adjusted in place.
	 * @param startLimitMillis
	 *            The current (already adjusted) start of the interval.
	 * @return false if the filter rejects the interval.
	 */
	public abstract boolean adjustEnd(Calendar prototype, long startLimitMillis);

	/**
	 * Whether this filter works on whole days, so that the chain applies it
	 * again when a later filter changes the interval.
	 */
	public boolean isDayBased()
	{
		// Not day-based by default, so the chain does not apply it again.
		return false;
	}

	/**
	 * Sets the time of day to midnight.
	 */
	protected static void truncateToDay(final Calendar calendar)
	{
		// Only the time fields change; the date and the time zone stay. Midnight is therefore in
		// the calendar's own zone.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

}
