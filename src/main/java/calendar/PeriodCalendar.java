/*
 * Computes the selectable date window for a date picker dialog and keeps the picker inside it. The
 * window starts from a fixed "now", is shifted by day offsets in the past and future, is clipped
 * by optional absolute min/max dates, and is moved off blacklisted weekdays. A factory builds each
 * instance, wires a four-filter chain and picks a CalendarMode selector from the settings'
 * interval string; the selector rounds, formats and holds the selected value and calls back into
 * this class. After setup, refresh() must run: it may derive blocked periods from the semester
 * manifest, narrows the bounds around them, then either clears or prepares the selector and passes
 * the final bounds to the filter chain.
 */
package calendar;

import android.content.Context;
import android.os.Bundle;

import app.content.model.ContentDto;

import core.RequestHeaders;

import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.CalendarPeriod;
import de.rendavia.mticket.model.manifest.PeriodEndDescComparator;
import de.rendavia.mticket.model.manifest.PeriodStartComparator;
import de.rendavia.mticket.model.manifest.Semester;
import de.rendavia.mticket.model.manifest.SemesterComparator;

import n8.DaysWindowFilter;
import n8.FilterChain;
import n8.PeriodFilter;
import n8.RangeFilter;
import n8.WeekdayBlacklistFilter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.calendar.CalendarMode;
import app.calendar.DayMode;
import app.calendar.EmptyMode;
import app.calendar.MonthMode;
import app.calendar.MonthYearMode;
import app.calendar.PeriodMode;
import app.calendar.QuarterHourMode;
import app.calendar.TimeMode;
import app.calendar.WeekMode;

import app.product.ui.DateItem;

public final class PeriodCalendar {
    /**
     * When set, the manifest's semester periods are themselves blocked, and a lower bound inside
     * one moves one extra day past its end.
     */
    private boolean endDefined;

    /**
     * Blocked periods that refresh appends to; getPeriods returns this same list rather than a
     * copy.
     */
    private ArrayList<CalendarPeriod> periods;

    /**
     * Set only from the settings' semester-ticket flag; it gates period building in refresh and
     * the result of changeSelection.
     */
    private boolean rangeEnabled;

    /**
     * When set without endDefined, the gaps between semesters inside the bounds become the blocked
     * periods.
     */
    private boolean startDefined;

    /**
     * Mode strategy that does the rounding, formatting and view work and holds the selected value;
     * chosen once in a factory.
     */
    private CalendarMode selector;

    private boolean timeEnabled;

    /**
     * Semesters kept sorted by SemesterComparator through setManifest; getManifest hands out this
     * live list.
     */
    private CopyOnWriteArrayList<Semester> manifest;

    private DateItem listener;

    private int selectedIndex;

    /**
     * Interval string from the settings; it stays null after createDefault.
     */
    private String mode;

    private FilterChain rules;

    private PeriodCalendar.TitleProvider titleProvider;

    private Date minDate;

    private Date maxDate;

    /**
     * Lazy cache of the lower bound; null means getMinCalendar recomputes it on the next call, and
     * refresh may replace it.
     */
    private Calendar minCalendar;

    private Calendar maxCalendar;

    /**
     * Copy of the selected time taken when the dialog starts, which scrollToCurrent restores.
     */
    private Calendar current;

    /**
     * The same DaysWindowFilter instance that sits in rules, kept so refresh can give it the
     * reference time.
     */
    private DaysWindowFilter clock;

    private int futureOffset;

    private int pastOffset;

    /**
     * Blacklisted weekdays stored zero-based: Calendar.DAY_OF_WEEK minus one, so Sunday is 0 and
     * Saturday is 6.
     */
    private ArrayList weekDays;

    /**
     * Reference time fixed at construction; both bounds and the filters use it instead of the live
     * clock.
     */
    private long nowMillis;

    static {
        new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.ENGLISH);
    }

    /**
     * Linear scan that returns true as soon as any semester period contains the calendar's
     * instant; an empty list gives false.
     */
    private static boolean containsDate(CopyOnWriteArrayList<Semester> semesters, Calendar calendar) {
        Iterator<Semester> iterator = semesters.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getPeriod().isWithin(calendar.getTimeInMillis())) {
                return true;
            }
        }

        return false;
    }

    // Collects the gaps between the given semesters inside [start, end] as periods.
    private void buildPeriods(CopyOnWriteArrayList<Semester> semesters, Calendar start, Calendar end, ArrayList<CalendarPeriod> result) {
        // Clone so the caller's start is not moved. The cursor steps in whole days and keeps the
        // time of day of start. Example: semesters cover days 1–10 and 20–30, start is day 5 and
        // end is day 15: the cursor skips to day 11, the gap runs until the cursor reaches day 15,
        // and [11, 15] is added.
        Calendar cursor = ((Calendar) start.clone());
        while (PeriodCalendar.containsDate(semesters, cursor)) {
            if (!cursor.before(end)) {
                break;
            }

            cursor.add(Calendar.DATE, 1);
        }

        Calendar periodBegin = ((Calendar) cursor.clone());
        // The begin is normalised by the selector only if the cursor actually left a semester; a
        // start outside any semester is kept as given.
        if (periodBegin.after(start)) {
            this.selector.resetToStartOfRange(periodBegin);
        }

        // A day step taken just before end can land past it, and then no gap remains in the range.
        if (periodBegin.after(end)) {
            return;
        }

        while (!PeriodCalendar.containsDate(semesters, cursor)) {
            if (!cursor.before(end)) {
                break;
            }

            cursor.add(Calendar.DATE, 1);
        }

        Calendar periodEnd = ((Calendar) cursor.clone());
        // The end is normalised only when the gap stops at a semester before the range end; a gap
        // that runs past end is clamped to end below.
        if (periodEnd.before(end)) {
            this.selector.resetToStartOfDay(periodEnd);
        }

        if (periodEnd.after(end)) {
            periodEnd.setTime(end.getTime());
        }

        result.add(new CalendarPeriod(periodBegin, periodEnd));
        // Recursion resumes at the semester day that closed the gap, so recursion depth grows with
        // the number of gaps.
        if (cursor.before(end)) {
            this.buildPeriods(semesters, cursor, end, result);
        }
    }

    /**
     * Uses the system clock and a MonthYearMode selector. No filter bounds are set, the range
     * stays off, time stays off and mode stays null.
     */
    public static PeriodCalendar createDefault() {
        long now = System.currentTimeMillis();
        PeriodCalendar calendar = new PeriodCalendar();
        calendar.minCalendar = null;
        calendar.maxCalendar = null;
        calendar.weekDays = new ArrayList(Calendar.DAY_OF_WEEK);
        calendar.periods = new ArrayList<>();
        calendar.pastOffset = 0;
        calendar.futureOffset = 0;
        calendar.minDate = null;
        calendar.maxDate = null;
        FilterChain rules = new FilterChain();
        calendar.rules = rules;
        RangeFilter rangeFilter = new RangeFilter();
        DaysWindowFilter daysWindowFilter = new DaysWindowFilter();
        calendar.clock = daysWindowFilter;
        PeriodFilter periodFilter = new PeriodFilter();
        WeekdayBlacklistFilter weekdayFilter = new WeekdayBlacklistFilter();
        // The filters go into the chain in this order: absolute range, day window, periods,
        // weekday blacklist.
        calendar.rules.addFilter(rangeFilter);
        calendar.rules.addFilter(daysWindowFilter);
        calendar.rules.addFilter(periodFilter);
        calendar.rules.addFilter(weekdayFilter);
        calendar.rangeEnabled = false;
        calendar.manifest = new CopyOnWriteArrayList<>();
        calendar.nowMillis = now;
        calendar.selector = new MonthYearMode(calendar);
        return calendar;
    }

    public final boolean isInPeriods(Calendar calendar) {
        return PeriodCalendar.containsDate(this.manifest, calendar);
    }

    /**
     * Takes "now" from the app's time provider, not the system clock. The setup up to the mode
     * choice matches createDefault, and each setting is applied only when it is non-null.
     */
    public static PeriodCalendar fromSettings(Context context, ContentDto settings, boolean timeEnabled) {
        long now = RequestHeaders.getInstance(context).getTimeProvider().getCurrentTimeMillis();
        PeriodCalendar calendar = new PeriodCalendar();
        calendar.minCalendar = null;
        calendar.maxCalendar = null;
        calendar.weekDays = new ArrayList(Calendar.DAY_OF_WEEK);
        calendar.periods = new ArrayList<>();
        calendar.pastOffset = 0;
        calendar.futureOffset = 0;
        calendar.minDate = null;
        calendar.maxDate = null;
        FilterChain rules = new FilterChain();
        calendar.rules = rules;
        RangeFilter rangeFilter = new RangeFilter();
        DaysWindowFilter daysWindowFilter = new DaysWindowFilter();
        calendar.clock = daysWindowFilter;
        PeriodFilter periodFilter = new PeriodFilter();
        WeekdayBlacklistFilter weekdayFilter = new WeekdayBlacklistFilter();
        calendar.rules.addFilter(rangeFilter);
        calendar.rules.addFilter(daysWindowFilter);
        calendar.rules.addFilter(periodFilter);
        calendar.rules.addFilter(weekdayFilter);
        calendar.rangeEnabled = false;
        calendar.manifest = new CopyOnWriteArrayList<>();
        calendar.nowMillis = now;
        calendar.timeEnabled = timeEnabled;
        calendar.mode = settings.getInterval();
        CalendarMode selector;
        // The comparisons are made on the literal side, so a null interval does not throw; it and
        // any unknown string fall through to DayMode.
        if ("Sofort".equals(calendar.mode)) {
            selector = new EmptyMode(calendar);
        } else if ("Zeitpunkt".equals(calendar.mode)) {
            selector = new TimeMode(calendar);
        } else if ("Zeitpunkt Viertel".equals(calendar.mode)) {
            selector = new QuarterHourMode(calendar);
        } else if ("Tag".equals(calendar.mode)) {
            selector = new DayMode(calendar);
        } else if ("Woche".equals(calendar.mode)) {
            selector = new WeekMode(calendar);
        } else if ("Monat".equals(calendar.mode)) {
            selector = new MonthMode(calendar);
        } else if ("semester".equals(calendar.mode)) {
            selector = new PeriodMode(calendar);
        } else {
            int logLevel = Logger.logLevel;
            selector = new DayMode(calendar);
        }
        calendar.selector = selector;
        if (settings.getDefaultTime() != null) {
            calendar.selector.setHour(settings.getDefaultTime());
        }

        if (settings.getWeekdayBlacklist() != null) {
            // The list replaces the empty default and is read as zero-based weekday numbers by
            // isWeekDaySelected and skipWeekDays.
            calendar.weekDays = settings.getWeekdayBlacklist();
        }

        if (settings.getDateMin() != null) {
            String dateMin = settings.getDateMin();
            Date date;
            try {
                // The parse uses the device's default time zone. On a parse failure minDate
                // becomes null, so this side stays unbounded and the range filter gets no start.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateMin);
            }
            catch (ParseException exception) {
                exception.printStackTrace();
                date = null;
            }

            calendar.minDate = date;
            if (date != null) {
                rangeFilter.setStart(date.getTime());
            }
        }

        if (settings.getDateMax() != null) {
            String dateMax = settings.getDateMax();
            Date date;
            try {
                // Same format and failure handling as the minimum: an unparsable value leaves
                // maxDate null and the range filter without an end.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateMax);
            }
            catch (ParseException exception) {
                exception.printStackTrace();
                date = null;
            }

            calendar.maxDate = date;
            if (date != null) {
                rangeFilter.setEnd(date.getTime());
            }
        }

        if (settings.getDaysInPast() != null) {
            calendar.pastOffset = settings.getDaysInPast().intValue();
            daysWindowFilter.setDaysInPast(calendar.pastOffset);
            // Clearing the cache makes getMinCalendar recompute with the new offset.
            calendar.minCalendar = null;
        }

        if (settings.getDaysInFuture() != null) {
            calendar.futureOffset = settings.getDaysInFuture().intValue();
            daysWindowFilter.setDaysInFuture(calendar.futureOffset);
            calendar.maxCalendar = null;
        }

        if (settings.getSemesterTicket() != null) {
            calendar.rangeEnabled = settings.getSemesterTicket().booleanValue();
        }

        if (calendar.rangeEnabled) {
            // The semester flags and index are read only when the range is enabled; otherwise they
            // keep their defaults of false and 0.
            calendar.startDefined = settings.getSemesterTicketInSemester();
            calendar.endDefined = settings.getSemesterTicketInBreak();
            calendar.selectedIndex = settings.getSemesterTicketSelectedIndex();
        }

        return calendar;
    }

    /**
     * These static accessors let the anonymous dialog class reach private state.
     */
    static Calendar getCurrent(PeriodCalendar calendar) {
        return calendar.current;
    }

    static CalendarMode getSelector(PeriodCalendar calendar) {
        return calendar.selector;
    }

    static void setCurrent(PeriodCalendar calendar, Calendar current) {
        calendar.current = current;
    }

    static Calendar getSelectedCalendar(PeriodCalendar calendar) {
        return calendar.selector.getSelectedValue();
    }

    public final boolean isRangeEnabled() {
        return this.rangeEnabled;
    }

    public final boolean isEndDefined() {
        return this.endDefined;
    }

    public final boolean isStartDefined() {
        return this.startDefined;
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, so Monday (2) checks for 1 in the list.
     */
    public final boolean isWeekDaySelected(int dayOfWeek) {
        int weekDay = dayOfWeek - 1;
        return this.weekDays.contains(weekDay);
    }

    // Moves the calendar by the given number of days until it is on a day that is not blacklisted.
    private void skipWeekDays(Calendar calendar, int step) {
        // A null list means no weekday is skipped.
        if (this.weekDays != null) {
            int count = 0;
            do {
                if (!this.weekDays.contains(calendar.get(Calendar.DAY_OF_WEEK) - 1)) {
                    return;
                }

                calendar.add(Calendar.DATE, step);
            }
            while (++count <= 7);
        }
    }

    /**
     * Does nothing until setListener has been called.
     */
    public final void notifyListener(Calendar calendar) {
        DateItem listener = this.listener;
        if (listener != null) {
            listener.setInstant(calendar.toInstant());
        }
    }

    public final void scrollToCurrent() {
        this.selector.setSelectedValue(this.current);
    }

    public final void setSelectedTime(Instant instant) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(instant.toEpochMilli());
        // Uses setDate, unlike scrollToInstant, which uses setSelectedValue; both read the instant
        // in the default time zone.
        this.selector.setDate(calendar);
    }

    public final void setMaxDate(Date maxDate) {
        // Clearing the cache makes the next getMaxCalendar include the new date; the range filter
        // set up at construction is not changed here.
        this.maxDate = maxDate;
        this.maxCalendar = null;
    }

    public final void setMinDate(Date minDate) {
        this.minDate = minDate;
        this.minCalendar = null;
    }

    public final void setListener(DateItem listener) {
        this.listener = listener;
    }

    public final void setManifest(List<Semester> semesters) {
        // Replaced in place, so lists already taken from getManifest see the new contents.
        this.manifest.clear();
        this.manifest.addAll(semesters);
        this.manifest.sort(new SemesterComparator());
    }

    public final void scrollToInstant(Instant instant) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(instant.toEpochMilli());
        this.selector.setSelectedValue(calendar);
    }

    public final void setTitleProvider(PeriodCalendar.TitleProvider titleProvider) {
        this.titleProvider = titleProvider;
    }

    public final void updateTitle() {
        if (this.selector != null) {
            // The selector's dialog must already be set, which createDialog does.
            this.selector.getDialog().setTitle(this.selector.formatTitle(this.selector.getSelectedValue()));
        }
    }

    public final boolean changeSelection(int index) {
        // Returns true and re-shows the selector only in range mode when the index differs;
        // selectedIndex itself is not updated.
        if (this.rangeEnabled && this.selectedIndex != index) {
            this.selector.onShow();
            return true;
        }

        return false;
    }

    /**
     * Returns 1 after the upper bound, -1 before the lower bound and 0 inside them, bounds
     * included; it may trigger the lazy bound computation.
     */
    public final int compareToRange(Calendar calendar) {
        if (calendar == null) {
            throw new NullPointerException("cal == null");
        }

        if (calendar.after(this.getMaxCalendar())) {
            return 1;
        }

        return calendar.before(this.getMinCalendar()) ? -1 : 0;
    }

    public final androidx.appcompat.app.d_2 createDialog(Context context) {
        // On create the dialog restores any saved time, uses the selector's view as its content
        // and refreshes the title.
        androidx.appcompat.app.d_2 dialog = new androidx.appcompat.app.d_2(context) {
            @Override
            public final void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                PeriodCalendar calendar = PeriodCalendar.this;
                if (savedInstanceState != null) {
                    Calendar time = (Calendar) savedInstanceState.getSerializable("time");
                    if (time != null) {
                        PeriodCalendar.getSelector(calendar).setDate(time);
                    }
                }

                setContentView(PeriodCalendar.getSelector(calendar).getView(getContext()));
                calendar.updateTitle();
            }

            @Override
            public final Bundle onSaveInstanceState() {
                Bundle state = super.onSaveInstanceState();
                // Saved under "time", the same key onCreate reads back.
                state.putSerializable("time", PeriodCalendar.getSelectedCalendar(PeriodCalendar.this));
                return state;
            }

            @Override
            protected final void onStart() {
                super.onStart();
                Calendar now = Calendar.getInstance();
                PeriodCalendar calendar = PeriodCalendar.this;
                // A fresh Calendar is overwritten with the selected time, so current is separate
                // from the selector's own value.
                PeriodCalendar.setCurrent(calendar, now);
                PeriodCalendar.getCurrent(calendar).setTimeInMillis(PeriodCalendar.getSelectedCalendar(calendar).getTimeInMillis());
            }
        };
        this.selector.setDialog(dialog);
        return dialog;
    }

    public final String formatDate(Context context, Date date) {
        return this.selector.formatDate(context, date);
    }

    public final List<CalendarPeriod> getPeriods() {
        return this.periods;
    }

    public final int getState() {
        // Returns 0 when the selection is invalid, 1 when it is valid and date-only, and 2 when it
        // is valid and time is enabled.
        if (!this.selector.isValid()) {
            return 0;
        }

        return this.isTimeEnabled() ? 2 : 1;
    }

    public final int getFutureOffset() {
        return this.futureOffset;
    }

    public final int getPastOffset() {
        return this.pastOffset;
    }

    @Deprecated
    public final Calendar getSelectedCalendarDeprecated() {
        Calendar selected = null;
        if (this.selector.isValid()) {
            // Copies the selector's calendar and rounds it to the start of the hour; the result is
            // null while the selection is invalid.
            selected = Calendar.getInstance();
            selected.setTimeInMillis(this.selector.getCalendar().getTimeInMillis());
            this.selector.resetToStartOfHour(selected);
        }

        return selected;
    }

    public final String getType() {
        return this.mode;
    }

    public final Calendar getMinCalendar() {
        if (this.minCalendar == null) {
            // Example: a pastOffset of 45 gives 1 month and 14 days back from now. With a zero
            // offset the bound stays within the current hour; otherwise the selector rounds it to
            // the start of its range.
            int offset = this.pastOffset;
            Date minDate = this.minDate;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(this.nowMillis);
            // the offset in days is applied as months of 31 days plus the remaining days
            int months = offset / 31;
            int days = offset % 31;
            calendar.add(Calendar.MONTH, -months);
            calendar.add(Calendar.DATE, -days);
            if (this.pastOffset == 0) {
                this.selector.resetToStartOfHour(calendar);
            }
            else {
                this.selector.resetToStartOfRange(calendar);
            }

            if (minDate != null) {
                // The later of the offset bound and minDate wins, and the result is then moved
                // forward past blacklisted days.
                calendar.setTimeInMillis(Math.max(calendar.getTimeInMillis(), minDate.getTime()));
            }

            this.skipWeekDays(calendar, 1);
            this.minCalendar = calendar;
        }

        return this.minCalendar;
    }

    public final Date getMaxDate() {
        return this.maxDate;
    }

    public final Date getMinDate() {
        return this.minDate;
    }

    public final long getNowMillis() {
        return this.nowMillis;
    }

    public final List<Semester> getManifest() {
        return this.manifest;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final PeriodCalendar.TitleProvider getTitleProvider() {
        return this.titleProvider;
    }

    public final Calendar getMaxCalendar() {
        if (this.maxCalendar == null) {
            // Example: a futureOffset of 70 gives 2 months and 8 days ahead of now, rounded to the
            // start of that day.
            int offset = this.futureOffset;
            Date maxDate = this.maxDate;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(this.nowMillis);
            // the offset in days is applied as months of 31 days plus the remaining days
            int months = offset / 31;
            int days = offset % 31;
            calendar.add(Calendar.MONTH, months);
            calendar.add(Calendar.DATE, days);
            this.selector.resetToStartOfDay(calendar);
            if (maxDate != null) {
                // The earlier of the offset bound and maxDate wins, and the result is then moved
                // backward past blacklisted days.
                calendar.setTimeInMillis(Math.min(calendar.getTimeInMillis(), maxDate.getTime()));
            }

            this.skipWeekDays(calendar, -1);
            this.maxCalendar = calendar;
        }

        return this.maxCalendar;
    }

    public final void refresh() {
        ArrayList<CalendarPeriod> periods = this.periods;
        // The check short-circuits when the range is off, so the null mode from createDefault is
        // never compared.
        if (this.rangeEnabled && this.mode.equals("semester")) {
            boolean startDefined = this.startDefined;
            // Periods are built only when exactly one flag is set: gaps between semesters for
            // startDefined, the semesters themselves for endDefined.
            if (startDefined != this.endDefined) {
                CopyOnWriteArrayList<Semester> manifest = this.manifest;
                if (startDefined) {
                    this.buildPeriods(manifest, this.getMinCalendar(), this.getMaxCalendar(), periods);
                }

                if (this.endDefined) {
                    for (Semester semester : manifest) {
                        periods.add(semester.getPeriod());
                    }
                }
            }
        }

        long now = this.nowMillis;
        // The day-window filter and the selector both get the fixed reference time.
        this.clock.setNow(now);
        this.selector.setTimeMillis(now);
        long minMillis = this.getMinCalendar().getTimeInMillis();
        long maxMillis = this.getMaxCalendar().getTimeInMillis();
        ArrayList<CalendarPeriod> sorted = new ArrayList<>(periods);
        // Sweeping up from the lower bound, each period that contains it pushes it to that
        // period's end. Example: bounds 1..10 with periods [0,4] and [3,12]: the bound moves to 4,
        // then to 12, which is at least 10, so the window is blocked.
        Collections.sort(sorted, new PeriodStartComparator());
        // the selectable range is blocked when the periods cover all of it
        boolean blocked = false;
        Iterator<CalendarPeriod> iterator = sorted.iterator();
        while (iterator.hasNext()) {
            CalendarPeriod period = iterator.next();
            if (!period.isWithin(minMillis)) {
                continue;
            }

            minMillis = period.getPeriodEnd().getTimeInMillis();
            if (maxMillis <= minMillis) {
                blocked = true;
                break;
            }
        }

        if (!blocked) {
            // If the window is not yet blocked, the same sweep runs down from the upper bound,
            // with periods ordered by descending end.
            Collections.sort(sorted, new PeriodEndDescComparator());
            Iterator<CalendarPeriod> descending = sorted.iterator();
            while (descending.hasNext()) {
                CalendarPeriod period = descending.next();
                if (period.isWithin(maxMillis)) {
                    maxMillis = period.getPeriodBegin().getTimeInMillis();
                    if (maxMillis <= minMillis) {
                        blocked = true;
                        break;
                    }
                }
            }
        }

        if (blocked) {
            // A fully covered window clears the selection; otherwise the selector prepares its
            // view.
            this.selector.setDate(null);
        }
        else {
            this.selector.prepare();
        }

        if (!periods.isEmpty()) {
            ArrayList<CalendarPeriod> copy = new ArrayList<>(periods);
            boolean minInPeriod = false;
            CalendarPeriod minPeriod = null;
            for (CalendarPeriod period : copy) {
                // The getter calls above filled both caches, so the fields are non-null here. When
                // several periods match, the last one in list order wins.
                if (period.isWithin(this.minCalendar.getTimeInMillis())) {
                    minPeriod = period;
                    minInPeriod = true;
                }
            }

            if (minInPeriod) {
                this.minCalendar = minPeriod.getPeriodEnd();
                if (this.endDefined) {
                    // The extra day applies only when the semester periods themselves are blocked.
                    this.minCalendar.add(Calendar.DATE, 1);
                }

                this.selector.resetToStartOfDay(this.minCalendar);
            }

            boolean maxInPeriod = false;
            CalendarPeriod maxPeriod = null;
            for (CalendarPeriod period : copy) {
                if (period.isWithin(this.maxCalendar.getTimeInMillis())) {
                    maxPeriod = period;
                    maxInPeriod = true;
                }
            }

            if (maxInPeriod) {
                this.maxCalendar = maxPeriod.getPeriodBegin();
                // The upper bound becomes the day before the containing period begins.
                this.maxCalendar.add(Calendar.DATE, -1);
                this.selector.resetToStartOfDay(this.maxCalendar);
            }

            Calendar selected = this.getSelectedCalendarDeprecated();
            // The current selection is pulled back inside the narrowed bounds, either up to the
            // minimum or down to the maximum.
            if (selected != null) {
                if (selected.before(this.minCalendar)) {
                    this.setSelectedTime(this.minCalendar.toInstant());
                }

                if (selected.after(this.maxCalendar)) {
                    this.setSelectedTime(this.maxCalendar.toInstant());
                }
            }

            // The final bounds go to the filter chain, then both are normalised to the start of
            // the day.
            this.rules.apply(this.minCalendar, this.maxCalendar);
            this.selector.resetToStartOfDay(this.minCalendar);
            this.selector.resetToStartOfDay(this.maxCalendar);
        }
    }

    public final boolean isTimeEnabled() {
        // True only when time is enabled in the settings and the selector supports it.
        if (this.timeEnabled) {
            return this.selector.supportsRange();
        }

        return false;
    }

    public interface TitleProvider {
        String getTitle();
    }

}
