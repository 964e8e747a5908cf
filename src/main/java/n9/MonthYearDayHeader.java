/*
 * Builds a two-item calendar header: a date pattern followed by a WeekdayFormatter. Each item is
 * 90 dp wide via GraphicUtils.dpToPx, and the list goes to setItems once super(context) has run.
 */
package n9;

import android.content.Context;

import de.rendavia.mticket.common.GraphicUtils;

import java.util.ArrayList;
import java.util.List;

import calendar.CalendarHeader;
import calendar.CalendarHeaderItem;
import m9.DatePatternFormatter;
import m9.WeekdayFormatter;

public final class MonthYearDayHeader extends CalendarHeader
{

	public MonthYearDayHeader(Context context)
	{
		super(context);

		List<CalendarHeaderItem> items;

		items = new ArrayList<CalendarHeaderItem>();
		// %tb gives the abbreviated month name and %tY the four-digit year.
		items.add(new CalendarHeaderItem(context, new DatePatternFormatter("%tb %tY"), GraphicUtils.dpToPx(90.0F, context)));
		items.add(new CalendarHeaderItem(context, new WeekdayFormatter(), GraphicUtils.dpToPx(90.0F, context)));

		setItems(items);
	}
}
