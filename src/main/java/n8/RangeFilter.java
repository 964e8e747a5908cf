package n8;

import java.util.Calendar;

/**
 * Sets a user defined start and end value to intersect with the user input or
 * the date range returned by another filter. This can be used to specify
 * additional options on the prototype date object without modifying it.
 */
public final class RangeFilter extends CalendarFilter
{

	/**
	 * The start in millis.
	 */
	private long mStart;
	/**
	 * The end in millis.
	 */
	private long mEnd;

	/**
	 * Constructor.
	 */
	public RangeFilter()
	{
		// -1 means no bound, so a limit at exactly -1 ms cannot be set.
		mStart = -1L;
		mEnd = -1L;
	}

	@Override
	public final boolean adjustStart(final Calendar prototype, final long endLimitMillis)
	{
		// Only moves the start later, never earlier, so the range intersects with the current
		// interval.
		if (mStart != -1L && prototype.getTimeInMillis() < mStart)
		{
			prototype.setTimeInMillis(mStart);
		}
		return true;
	}

	@Override
	public final boolean adjustEnd(final Calendar prototype, final long startLimitMillis)
	{
		// Only moves the end earlier, keeping the result inside the range.
		if (mEnd != -1L && prototype.getTimeInMillis() > mEnd)
		{
			prototype.setTimeInMillis(mEnd);
		}
		return true;
	}

	/**
	 * Sets the end limit; -1 disables it.
	 * 
	 * @param endMillis
	 *            The time in millis of the new end date.
	 */
	public final void setEnd(final long endMillis)
	{
		mEnd = endMillis;
	}

	/**
	 * Sets the start limit; -1 disables it.
	 * 
	 * @param startMillis
	 *            The time in millis of the new start date.
	 */
	public final void setStart(final long startMillis)
	{
		mStart = startMillis;
	}

}
