/*
 * Builds a calendar header from two items: a DayLabelFormatter and a full-month-name pattern.
 * Their widths of 150 and 200 dp go through GraphicUtils.dpToPx before setItems installs the list.
 */
package n9;

import android.content.Context;

import de.rendavia.mticket.common.GraphicUtils;

import java.util.ArrayList;
import java.util.List;

import calendar.CalendarHeader;
import calendar.CalendarHeaderItem;
import m9.DayLabelFormatter;
import m9.StringPatternFormatter;

public final class MonthStripSmallHeader extends CalendarHeader
{

	public MonthStripSmallHeader(Context context)
	{
		super(context);

		List<CalendarHeaderItem> items;

		items = new ArrayList<CalendarHeaderItem>();
		items.add(new CalendarHeaderItem(context, new DayLabelFormatter(), GraphicUtils.dpToPx(150.0F, context)));
		// Under java.util.Formatter rules, %tB renders the full month name.
		items.add(new CalendarHeaderItem(context, new StringPatternFormatter("%tB"), GraphicUtils.dpToPx(200.0F, context)));

		setItems(items);
	}
}
