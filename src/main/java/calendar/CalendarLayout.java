/*
 * Vertical container of calendar scroll rows that all show one shared time. populate adds the
 * rows, remembers the row with the most days and binds each row to this layout through a
 * ScrollBinding. setCalendar stores a normalized copy of the given time and scrolls every row to
 * it. setTimeAndRefresh changes that time, re-scrolls every row except the one passed, and then
 * notifies the selection listener's settings. Minimum and maximum dates are normalized the same
 * way and applied to every row.
 */
package calendar;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.calendar.BaseCalendarMode;
import app.calendar.CalendarMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class CalendarLayout extends LinearLayout {
    /**
     * Null until setCalendar runs, so getCalendar, refreshRows and setTimeAndRefresh rely on that
     * call having happened first.
     */
    private Calendar calendar;
    private final Context context;
    /**
     * Row with the highest day count seen by populate. Its normalizeTime is applied to every time
     * set here; while it is null, before populate, times pass through unchanged.
     */
    private CalendarScrollLayout lastRow;
    private CalendarMode selectionListener;

    public CalendarLayout(Context context) {
        super(context, null);
        this.calendar = null;
        this.lastRow = null;
        this.context = context;
        // 1 is LinearLayout.VERTICAL, so rows stack top to bottom.
        setOrientation(1);
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.content_background, typedValue, true);
        setBackgroundColor(typedValue.data);
    }

    /**
     * The passed row is skipped while every other row scrolls to the new time.
     */
    public static void setTimeAndRefresh(CalendarLayout calendarLayout, CalendarScrollLayout calendarScrollLayout, long time) {
        calendarLayout.calendar.setTimeInMillis(time);
        calendarLayout.refreshRows(calendarScrollLayout);
    }

    private void refreshRows(CalendarScrollLayout exclude) {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt != exclude && (childAt instanceof CalendarScrollLayout)) {
                ((CalendarScrollLayout) childAt).scrollToTime(this.calendar.getTimeInMillis());
            }
        }
        // The listener is reached through its BaseCalendarMode type, and only when one has been
        // set.
        BaseCalendarMode baseCalendarMode = this.selectionListener;
        if (baseCalendarMode != null) {
            baseCalendarMode.getSettings().onTimeChanged();
        }
    }

    protected final void populate(ArrayList list) {
        // -1 is MATCH_PARENT for both width and height.
        setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        setId(167);
        LayoutInflater from = LayoutInflater.from(this.context);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            CalendarScrollLayout calendarScrollLayout = (CalendarScrollLayout) it.next();
            addView(calendarScrollLayout);
            CalendarScrollLayout longestRow = this.lastRow;
            // Strict greater-than keeps the earliest of equally long rows: for rows of 7, 31 and
            // 31 days, the first 31-day row stays.
            if (longestRow == null || calendarScrollLayout.getDayCount() > longestRow.getDayCount()) {
                this.lastRow = calendarScrollLayout;
            }
        }
        // The spacer is inflated without being attached and is then added after all the rows, so
        // it always comes last.
        addView(from.inflate(R.layout.matching_parent_spacer_layout, this, false));
        // A layout built in code gets no onFinishInflate call from the framework, so it is called
        // here to give each row its binding.
        onFinishInflate();
    }

    public final Calendar getCalendar() {
        return this.calendar;
    }

    public final void setMaxDate(Calendar calendar) {
        long timeInMillis = calendar.getTimeInMillis();
        CalendarScrollLayout calendarScrollLayout = this.lastRow;
        if (calendarScrollLayout != null) {
            timeInMillis = calendarScrollLayout.normalizeTime(timeInMillis);
        }
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt instanceof CalendarScrollLayout) {
                ((CalendarScrollLayout) childAt).setMaxTime(timeInMillis);
            }
        }
    }

    public final void setMinDate(Calendar calendar) {
        long timeInMillis = calendar.getTimeInMillis();
        CalendarScrollLayout calendarScrollLayout = this.lastRow;
        if (calendarScrollLayout != null) {
            timeInMillis = calendarScrollLayout.normalizeTime(timeInMillis);
        }
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt instanceof CalendarScrollLayout) {
                ((CalendarScrollLayout) childAt).setMinTime(timeInMillis);
            }
        }
    }

    public final void setSelectionListener(CalendarMode calendarMode) {
        this.selectionListener = calendarMode;
    }

    public final void setCalendar(Calendar calendar) {
        // A fresh Calendar in the caller's time zone is used, so later time changes here do not
        // touch the caller's object.
        this.calendar = Calendar.getInstance(calendar.getTimeZone());
        long timeInMillis = calendar.getTimeInMillis();
        CalendarScrollLayout calendarScrollLayout = this.lastRow;
        if (calendarScrollLayout != null) {
            timeInMillis = calendarScrollLayout.normalizeTime(timeInMillis);
        }
        this.calendar.setTimeInMillis(timeInMillis);
        refreshRows(null);
    }

    @Override
    protected final void onFinishInflate() {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt instanceof CalendarScrollLayout) {
                CalendarScrollLayout calendarScrollLayout = (CalendarScrollLayout) childAt;
                // Each row receives a binding that holds both this container and the row itself.
                calendarScrollLayout.setListener(new ScrollBinding(this, calendarScrollLayout));
            }
        }
        super.onFinishInflate();
    }
}
