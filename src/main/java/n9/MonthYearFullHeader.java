package n9;

import android.content.Context;

import de.rendavia.mticket.common.GraphicUtils;

import java.util.ArrayList;
import java.util.List;

import calendar.CalendarHeader;
import calendar.CalendarHeaderItem;
import m9.DayNumberFormatter;
import m9.DayOfMonthFormatter;
import m9.StringPatternFormatter;
import m9.YearFormatter;

public final class MonthYearFullHeader extends CalendarHeader
{

	public MonthYearFullHeader(int type, Context context)
	{
		super(context);

		List<CalendarHeaderItem> items;

		items = new ArrayList<CalendarHeaderItem>();
		// The pattern uses two date conversions, %tb for the abbreviated month and %tY for the
		// four-digit year, both reading the same single date argument.
		items.add(new CalendarHeaderItem(context, new StringPatternFormatter("%1$tb %1$tY"), GraphicUtils.dpToPx(180.0F, context)));
		items.add(new CalendarHeaderItem(context, new DayOfMonthFormatter(), GraphicUtils.dpToPx(120.0F, context)));
		items.add(new CalendarHeaderItem(context, new YearFormatter(), GraphicUtils.dpToPx(90.0F, context)));
		// The type passed to the constructor is only forwarded to this formatter.
		items.add(new CalendarHeaderItem(context, new DayNumberFormatter(type), GraphicUtils.dpToPx(45.0F, context)));

		setItems(items);
	}
}
