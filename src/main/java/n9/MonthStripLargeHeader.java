/*
 * Builds a calendar header from three fixed items. Each item pairs a formatter with a width given
 * in dp and passed through GraphicUtils.dpToPx. The list goes to setItems only after
 * super(context) has run.
 */
package n9;

import android.content.Context;

import de.rendavia.mticket.common.GraphicUtils;

import java.util.ArrayList;
import java.util.List;

import calendar.CalendarHeader;
import calendar.CalendarHeaderItem;
import m9.DayLabelFormatter;
import m9.DayOfMonthFormatter;
import m9.StringPatternFormatter;

public final class MonthStripLargeHeader extends CalendarHeader
{

	public MonthStripLargeHeader(Context context)
	{
		super(context);

		List<CalendarHeaderItem> items;

		items = new ArrayList<CalendarHeaderItem>();
		items.add(new CalendarHeaderItem(context, new DayLabelFormatter(), GraphicUtils.dpToPx(150.0F, context)));
		// %tB is the java.util.Formatter conversion for the full month name.
		items.add(new CalendarHeaderItem(context, new StringPatternFormatter("%tB"), GraphicUtils.dpToPx(200.0F, context)));
		items.add(new CalendarHeaderItem(context, new DayOfMonthFormatter(), GraphicUtils.dpToPx(45.0F, context)));

		setItems(items);
	}
}
