package n8;

import de.rendavia.mticket.model.CalendarPeriod;
import de.rendavia.mticket.model.manifest.PeriodEndDescComparator;
import de.rendavia.mticket.model.manifest.PeriodStartComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Accepts calendar periods as selectable or excluded calendar sections.
 */
public final class PeriodFilter extends CalendarFilter
{

	/**
	 * The period definitions.
	 */
	private final List<CalendarPeriod> mPeriods;
	/**
	 * Are the periods allowed for selection?
	 */
	private boolean mWhitelist;
	/**
	 * Utility calendar instance.
	 */
	private final Calendar mTempCal;

	/**
	 * Constructor.
	 */
	public PeriodFilter()
	{
		// Starts empty; with no periods both adjust methods accept the interval unchanged.
		mPeriods = new ArrayList<CalendarPeriod>();
		// Defaults to blacklist mode, so the periods mark excluded days until this is changed.
		mWhitelist = false;
		mTempCal = Calendar.getInstance();
	}

	@Override
	public final boolean adjustStart(final Calendar calendar, final long endLimit)
	{
		// create list with periods sorted by period start
		List<CalendarPeriod> sorted = new ArrayList<CalendarPeriod>(mPeriods);
		// Sorts a copy so mPeriods keeps its insertion order; the loop relies on ascending begin
		// to find the next allowed period first.
		Collections.sort(sorted, new PeriodStartComparator());

		// check whether we are currently in a matching period
		long startTime = calendar.getTimeInMillis();
		if (mWhitelist)
		{
			for (CalendarPeriod p : sorted)
			{
				// when in a period, stop and accept
				if (p.isWithin(calendar.getTimeInMillis()))
				{
					return true;
				}
				// else check the next period begin
				long startMillis = p.getPeriodBegin().getTimeInMillis();
				// The first period beginning after the start is the earliest allowed point, since
				// the list is in begin order. If none begins later and none contains the start,
				// the start stays unchanged and is accepted.
				if (startMillis > startTime)
				{
					// increase the lower limit and accept.
					calendar.setTimeInMillis(startMillis);
					return true;
				}
				// else iterate again
			}
		}
		else
		{
			// check whether the point in time is located on an excluded day.
			mTempCal.setTimeInMillis(startTime);
			// Compares by day, so a start anywhere on an excluded day counts as inside the period.
			truncateToDay(mTempCal);
			for (CalendarPeriod p : sorted)
			{
				// when in a period, shift to the end
				if (p.isWithin(mTempCal.getTimeInMillis()))
				{
					mTempCal.setTimeInMillis(p.getPeriodEnd().getTimeInMillis());
					// Moves to the day after the period end; with begin order, a later period
					// covering that new day is caught by the following iterations.
					mTempCal.add(Calendar.DATE, 1);
					long newStart = mTempCal.getTimeInMillis();
					calendar.setTimeInMillis(newStart);
					// if new start is already at or beyond the end, cancel
					if (newStart >= endLimit)
					{
						return false;
					}
					// else check the next period
				}
				// else iterate again
			}
		}

		// otherwise accept
		return true;
	}

	@Override
	public final boolean adjustEnd(Calendar calendar, final long startLimit)
	{
		// create list with periods sorted by period end
		List<CalendarPeriod> sorted = new ArrayList<CalendarPeriod>(mPeriods);
		// Descending end order lets the loop find the latest period ending before the current end
		// first.
		Collections.sort(sorted, new PeriodEndDescComparator());

		// check whether we are in a matching period
		long endTime = calendar.getTimeInMillis();
		if (mWhitelist)
		{
			for (CalendarPeriod p : sorted)
			{
				// when in a period, stop and accept
				if (p.isWithin(calendar.getTimeInMillis()))
				{
					return true;
				}
				// else check the next period bound
				long endMillis = p.getPeriodEnd().getTimeInMillis();
				// Only periods ending before the end can pull it back; if every period ends later
				// and none contains it, the method returns false.
				if (endMillis < endTime)
				{
					// step back to the end of that period
					if (endTime > endMillis)
					{
						calendar.setTimeInMillis(endMillis);
					}
					return true;
				}
			}
			return false;
		}
		else
		{
			// check whether the point in time is located on an excluded day.
			mTempCal.setTimeInMillis(endTime);
			truncateToDay(mTempCal);
			for (CalendarPeriod p : sorted)
			{
				// when in a period, shift to the day before its begin
				if (p.isWithin(mTempCal.getTimeInMillis()))
				{
					mTempCal.setTimeInMillis(p.getPeriodBegin().getTimeInMillis());
					// Truncated so the new end lands on the day before the period begin rather
					// than at the begin's time of day.
					truncateToDay(mTempCal);
					mTempCal.add(Calendar.DATE, -1);
					long newEnd = mTempCal.getTimeInMillis();
					calendar.setTimeInMillis(newEnd);
					// if new end is already before the start, cancel
					if (newEnd <= startLimit)
					{
						return false;
					}
					// else check the next period
				}
				// else iterate again
			}
		}

		// otherwise accept
		return true;
	}

}
