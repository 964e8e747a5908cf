/*
 * Builds a two-item calendar header: a month-and-year date pattern next to a MonthLabelFormatter.
 * Both are 90 dp wide through GraphicUtils.dpToPx, and the list is passed to setItems.
 */
package n9;

import android.content.Context;

import de.rendavia.mticket.common.GraphicUtils;

import java.util.ArrayList;
import java.util.List;

import calendar.CalendarHeader;
import calendar.CalendarHeaderItem;
import m9.DatePatternFormatter;
import m9.MonthLabelFormatter;

public final class MonthYearOnlyHeader extends CalendarHeader
{

	public MonthYearOnlyHeader(Context context)
	{
		super(context);

		List<CalendarHeaderItem> items;

		items = new ArrayList<CalendarHeaderItem>();
		// In java.util.Formatter, %tb is the abbreviated month name and %tY the four-digit year.
		items.add(new CalendarHeaderItem(context, new DatePatternFormatter("%tb %tY"), GraphicUtils.dpToPx(90.0F, context)));
		items.add(new CalendarHeaderItem(context, new MonthLabelFormatter(), GraphicUtils.dpToPx(90.0F, context)));

		setItems(items);
	}
}
