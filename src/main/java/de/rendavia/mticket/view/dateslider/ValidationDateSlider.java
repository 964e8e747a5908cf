/*
 * Models the allowed start times for a ticket and lets the user pick one in a dialog.
 * parseValidationData reads a ContentDto into date filters and limit inputs: min/max dates, days
 * before and after now, a weekday blacklist and semester flags. It also picks an Interval strategy
 * from the interval string. init then computes lower and upper limits lazily from mNow, can add
 * semester periods to a period blacklist, and moves the limits and initial time out of blacklisted
 * periods. createDialog wraps the Interval's view in an AlertDialog that keeps the selected time
 * across recreation and copies it to mChosenTime when the dialog starts.
 */
package de.rendavia.mticket.view.dateslider;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mobileservice.core.model.ContentDto;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.model.CalendarPeriod;
import de.rendavia.mticket.model.datefilter.CalendarPeriodDatefilter;
import de.rendavia.mticket.model.datefilter.DatefilterList;
import de.rendavia.mticket.model.datefilter.OuterRangeDatefilter;
import de.rendavia.mticket.model.datefilter.RenteroRelativeRangeDatefilter;
import de.rendavia.mticket.model.datefilter.WeekdayDatefilter;
import de.rendavia.mticket.model.manifest.PeriodStartComparator;
import de.rendavia.mticket.model.manifest.PeriodEndDescComparator;
import de.rendavia.mticket.model.manifest.Semester;
import de.rendavia.mticket.model.manifest.SemesterComparator;
import de.rendavia.mticket.view.dateslider.interval.Interval;
import de.rendavia.mticket.view.dateslider.interval.IntervalDay;
import de.rendavia.mticket.view.dateslider.interval.IntervalMonth;
import de.rendavia.mticket.view.dateslider.interval.IntervalNow;
import de.rendavia.mticket.view.dateslider.interval.IntervalPayment;
import de.rendavia.mticket.view.dateslider.interval.IntervalSemester;
import de.rendavia.mticket.view.dateslider.interval.IntervalTime;
import de.rendavia.mticket.view.dateslider.interval.IntervalTimeQuarter;
import de.rendavia.mticket.view.dateslider.interval.IntervalWeek;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class ValidationDateSlider {
    private static final String TAG = "ValidationDateSlider";

    public static final String CALENDRICAL_PERIOD_DUE_DATE = "calendricalPeriodDueDate";
    public static final String DATE_MAX = "dateMax";
    public static final String DATE_MIN = "dateMin";
    public static final String DAYS_IN_FUTURE = "daysInFuture";
    public static final String DAYS_IN_PAST = "daysInPast";
    public static final String DEFAULT_TIME = "defaultTime";
    public static final String INTERVAL = "interval";
    /**
     * The INTERVAL_* values are matched exactly and case-sensitively in createIntervalImpl, and
     * INTERVAL_SEMESTER is the only lower-case one.
     */
    public static final String INTERVAL_ZEITPUNKT_VIERTEL = "Zeitpunkt Viertel";
    public static final String INTERVAL_ZEITPUNKT = "Zeitpunkt";

    public static final String INTERVAL_SOFORT = "Sofort";
    public static final String INTERVAL_TAG = "Tag";
    public static final String INTERVAL_WOCHE = "Woche";
    public static final String INTERVAL_MONAT = "Monat";
    public static final String INTERVAL_SEMESTER = "semester";
    public static final String MAXIMUM_DATE = "maximumDate";
    public static final String MINIMUM_DATE = "minimumDate";
    public static final String SEMESTERTICKET = "semesterticket";
    public static final String SEMESTER_TYPE = "semesterType";
    public static final String SEMESTERTICKET_IN_SEMESTER = "semesterticketInSemester";
    public static final String SEMESTERTICKET_IN_BREAK = "semesterticketInBreak";

    public static final String WEEKDAY_BLACKLIST = "weekdayBlacklist";

    /**
     * Results of getChoices: 0 when the interval cannot select a time, 1 when a time exists but
     * cannot be changed, 2 when the user may change it.
     */
    public static final int CHOICES_INVALID = 0;
    public static final int CHOICES_ONE = 1;
    public static final int CHOICES_MANY = 2;

    private static final String ARG_TIME = "time";

    /**
     * Millisecond-precision pattern used only by calendarToString.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.ENGLISH);

    /**
     * Strategy that does the interval-specific work: alignment, view, title and selected/initial
     * time. It is set by parseValidationData for non-null data, or directly by
     * newPaymentValiditySlider; other methods dereference it without a check.
     */
    private Interval mIntervalImpl;

    private String mInterval;

    private boolean mChangeable;
    /**
     * Cached limits; null means the next getLowerValidityLimit/getUpperValidityLimit call
     * recomputes them from mNow, the day counts and min/max dates. init overwrites them with
     * values adjusted by mBlackList.
     */
    private Calendar mLowerValidityLimit = null;
    private Calendar mUpperValidityLimit = null;
    /**
     * Zero-based weekdays compared with Calendar.DAY_OF_WEEK - 1, so 0 is Sunday and 6 is
     * Saturday.
     */
    private List<Integer> mWeekdayBlackList = new ArrayList<Integer>(7);

    /**
     * Periods in which no time may be chosen; init fills it from semesters, and callers may add to
     * it through getBlacklist before init.
     */
    private List<CalendarPeriod> mBlackList = new ArrayList<CalendarPeriod>();
    private int mDaysInPast = 0;
    private int mDaysInFuture = 0;
    private Date mDateMin = null;
    private Date mDateMax = null;
    private DatefilterList mDatefilters = new DatefilterList();
    private OuterRangeDatefilter mMinMaxFilter = new OuterRangeDatefilter();
    private RenteroRelativeRangeDatefilter mRelativeRangeFilter = new RenteroRelativeRangeDatefilter();
    private CalendarPeriodDatefilter mPeriodFilter = new CalendarPeriodDatefilter();
    private WeekdayDatefilter mWeekdayFilter = new WeekdayDatefilter();
    private boolean mSemesterTicket = false;
    /**
     * Reference time in epoch milliseconds, used for the relative limits and as the initial time
     * in init.
     */
    private long mNow;
    /**
     * Snapshot of the selected time taken in the dialog's onStart, which resetToChosenTime
     * restores.
     */
    private Calendar mChosenTime;
    private int mSemesterType;
    private boolean mSemesterTicketInSemester;
    private boolean mSemesterTicketInBreak;
    /**
     * Replaced in place and kept sorted by setSemesterList, so the instance handed out by
     * getSemesterList stays current.
     */
    private List<Semester> mSemesterList = new CopyOnWriteArrayList<Semester>();
    private OnDateSetListener mOnDateSetListener;
    private TitleProvider mTitleProvider;

    public interface TitleProvider {
        String getTitle ();
    }

    /**
     * Takes now from the network time utility instead of the device clock. Like the other
     * newUninitedSlider overloads it parses but does not call init, so limits and the semester
     * blacklist are computed only when the caller calls init, and a semester list set before then
     * is used.
     */
    public static ValidationDateSlider newUninitedSlider(Context context, ContentDto validationData, boolean changeable) {
        long now = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime();
        return newUninitedSlider(now, validationData,changeable);
    }

    public static ValidationDateSlider newUninitedSlider(long now, ContentDto validationData, boolean changeable) {
        ValidationDateSlider result = new ValidationDateSlider(now,changeable);
        result.parseValidationData(validationData);
        return result;
    }

    /**
     * Uses the constructor without the flag, so mChangeable stays false and isChangeable always
     * returns false.
     */
    public static ValidationDateSlider newUninitedSlider(long now, ContentDto validationData) {
        ValidationDateSlider result = new ValidationDateSlider(now);
        result.parseValidationData(validationData);
        return result;
    }

    /**
     * Uses the device clock and calls init at once, so a semester blacklist can only come from the
     * still empty semester list.
     */
    public ValidationDateSlider(ContentDto validationData) {
        this(System.currentTimeMillis(),validationData);
    }

    public ValidationDateSlider(long now,ContentDto validationData) {
        this(now);
        parseValidationData(validationData);
        init();
    }


    public ValidationDateSlider(long now, ContentDto validationData,boolean changeable) {
        this(now,changeable);
        parseValidationData(validationData);
        init();
    }

    /**
     * Builds a slider around IntervalPayment without validation data and without init, so its
     * limits come from zero days and no min/max dates, i.e. around now.
     */
    public static ValidationDateSlider newPaymentValiditySlider() {
        return newPaymentValiditySlider(System.currentTimeMillis());
    }

    public static ValidationDateSlider newPaymentValiditySlider(long now ) {
        ValidationDateSlider result = new ValidationDateSlider(now);
        result.mIntervalImpl = new IntervalPayment(result);
        return result;
    }

    /**
     * Adds the four filters in a fixed order; they are the same instances parseValidationData
     * configures later, so getDatefilters sees those settings.
     */
    private ValidationDateSlider(long now) {
        mDatefilters.add(mMinMaxFilter);
        mDatefilters.add(mRelativeRangeFilter);
        mDatefilters.add(mPeriodFilter);
        mDatefilters.add(mWeekdayFilter);
        mSemesterTicket = false;
        mSemesterList = new CopyOnWriteArrayList<Semester>();
        mNow = now;
    }

    /**
     * Same setup as the other private constructor, plus the changeable flag that gates
     * isChangeable.
     */
    private ValidationDateSlider(long now, boolean changeable) {
        mDatefilters.add(mMinMaxFilter);
        mDatefilters.add(mRelativeRangeFilter);
        mDatefilters.add(mPeriodFilter);
        mDatefilters.add(mWeekdayFilter);
        mSemesterTicket = false;
        mSemesterList = new CopyOnWriteArrayList<Semester>();
        mNow = now;
        mChangeable = changeable;
    }

    /**
     * Order matters: the semester blacklist must exist before checkBlacklisted reads mBlackList.
     * The initial time is set to now before the check. When the blacklist leaves no gap, the
     * initial time is cleared and initLimits is skipped.
     */
    public void init() {
        // fillBlackListWithSemesters reads the limits through their getters, so this first call
        // already computes and caches them with mIntervalImpl.
        if (mSemesterTicket && mInterval.equals(INTERVAL_SEMESTER)) {
            fillBlackListWithSemesters(mBlackList);
        }
        mRelativeRangeFilter.setNow(mNow);
        mIntervalImpl.setInitialTime(mNow);
        // checkBlacklisted only simulates the moved limits; the fields are changed only in the
        // branch below.
        if (checkBlacklisted()) {
            mIntervalImpl.setInitialTime(null);
        } else {
            mIntervalImpl.initLimits();
        }
        // Only with blacklisted periods are the cached limits moved out of them, the initial time
        // clamped inside, and both limits re-aligned to the interval's day end.
        if (!mBlackList.isEmpty()) {
            adjustUpperAndLowerByBlacklist();
            adjustInitialTime();
            getDatefilters().getLimits(mLowerValidityLimit,mUpperValidityLimit);
            mIntervalImpl.alignDayEndTime(mLowerValidityLimit);
            mIntervalImpl.alignDayEndTime(mUpperValidityLimit);
        }
    }
    /**
     * getInitialTime returns an aligned copy, or null when the interval cannot select a time, and
     * then nothing is clamped. Example: initial 1 Mar with lower limit 5 Mar sets the initial time
     * to 5 Mar. Both checks compare the copy taken before any change.
     */
    private void adjustInitialTime() {
        Calendar initialTime = getInitialTime();
        if (initialTime == null) {
            return;
        }
        if (initialTime.before(mLowerValidityLimit)) {
            setInitialTime(mLowerValidityLimit.toInstant());
        }
        if (initialTime.after(mUpperValidityLimit)) {
            setInitialTime(mUpperValidityLimit.toInstant());
        }

    }
    /**
     * Moves the lower limit to the end of a blacklisted period that contains it, plus one day for
     * break tickets. Moves the upper limit to the day before the begin of a period that contains
     * it. The list keeps mBlackList order, and the last matching period wins. Example: upper 20
     * Mar inside a period from 15 Mar becomes 14 Mar, aligned to day end.
     */
    private void adjustUpperAndLowerByBlacklist() {

        ArrayList<CalendarPeriod> sortedBlackList = new ArrayList<>(mBlackList);
        boolean doSubtractOneForLower = false;
        boolean doAddOneForHigher = false;
        CalendarPeriod calenderPeriodForLower = null;
        CalendarPeriod calenderPeriodForHigher = null;
        for (CalendarPeriod calendarPeriod : sortedBlackList) {
            if (calendarPeriod.isWithin(mLowerValidityLimit.getTimeInMillis())) {
                doSubtractOneForLower = true;
                calenderPeriodForLower = calendarPeriod;
            }
        }
        if (doSubtractOneForLower) {
            mLowerValidityLimit = calenderPeriodForLower.getPeriodEnd();
            if (mSemesterTicketInBreak) {
                mLowerValidityLimit.add(Calendar.DAY_OF_MONTH,1);
            }
            mIntervalImpl.alignDayEndTime(mLowerValidityLimit);
        }
        for (CalendarPeriod calendarPeriod : sortedBlackList) {
            if (calendarPeriod.isWithin(mUpperValidityLimit.getTimeInMillis())) {
                doAddOneForHigher = true;
                calenderPeriodForHigher = calendarPeriod;
            }
        }
        if (doAddOneForHigher) {
            mUpperValidityLimit = calenderPeriodForHigher.getPeriodBegin();
            mUpperValidityLimit.add(Calendar.DAY_OF_MONTH,-1);
            mIntervalImpl.alignDayEndTime(mUpperValidityLimit);
        }
    }

    /**
     * The constant is the receiver of equals, so a null interval is safe here and falls through to
     * the IntervalDay fallback with a warning.
     */
    private Interval createIntervalImpl(String interval) {
        if (INTERVAL_SOFORT.equals(interval)) {
            return new IntervalNow(this);
        }
        if (INTERVAL_ZEITPUNKT.equals(interval)) {
            return new IntervalTime(this);
        }
        if (INTERVAL_ZEITPUNKT_VIERTEL.equals(interval)) {
            return new IntervalTimeQuarter(this);
        }
        if (INTERVAL_TAG.equals(interval)) {
            return new IntervalDay(this);
        }
        if (INTERVAL_WOCHE.equals(interval)) {
            return new IntervalWeek(this);
        }
        if (INTERVAL_MONAT.equals(interval)) {
            return new IntervalMonth(this);
        }
        if (INTERVAL_SEMESTER.equals(interval)) {
            return new IntervalSemester(this);
        }
        LogCat.w(TAG, "createIntervalImpl unknown interval=" + interval + ". Using fallback day");
        return new IntervalDay(this);//Should not happen
    }

    /**
     * The Interval gets this dialog through setDialog before it is returned; updateTitle reads it
     * back through getDialog, so createDialog has to run before updateTitle.
     */
    public AlertDialog createDialog(Context context) {
        AlertDialog dialog = new AlertDialog(context) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                if (savedInstanceState != null) {
                    // Restored before getView so the recreated view starts from the time saved in
                    // onSaveInstanceState.
                    Calendar time = (Calendar) savedInstanceState.getSerializable(ARG_TIME);
                    if (time != null) {
                        mIntervalImpl.setInitialTime(time);
                    }
                }
                setContentView(mIntervalImpl.getView(getContext()));
                updateTitle();
            }

            @Override
            protected void onStart() {
                super.onStart();
                // A new Calendar set from the millisecond value, so later changes to the selected
                // Calendar do not alter this snapshot.
                mChosenTime = Calendar.getInstance();
                mChosenTime.setTimeInMillis(getSelectedTime().getTimeInMillis());
            }

            @Override
            public Bundle onSaveInstanceState() {
                Bundle result = super.onSaveInstanceState();
                // Guards against a null bundle so the selected time can always be stored under
                // ARG_TIME.
                if (result == null) {
                    result = new Bundle();
                }
                result.putSerializable(ARG_TIME, getSelectedTime());
                return result;
            }

        };
        mIntervalImpl.setDialog(dialog);
        return dialog;
    }

    /**
     * Sets the title from the interval for the currently selected time; does nothing before an
     * interval exists.
     */
    public void updateTitle() {
        if (mIntervalImpl != null) {
            Calendar time = mIntervalImpl.getSelectedTime();
            mIntervalImpl.getDialog().setTitle(mIntervalImpl.getTitle(time));
        }
    }

    /**
     * true, if a valid time could not be found and the dateslider has to be adjusted
     */
    private boolean checkBlacklisted() {
        // Works on local copies of the limits. Periods are sorted by start, so a limit pushed to
        // one period's end can land in a later one and be pushed again. Example: limits 1–10 Mar
        // with periods 28 Feb–4 Mar and 3–12 Mar: A becomes 4 Mar, then 12 Mar, which is at or
        // past B, so true.
        long limitA = getLowerValidityLimit().getTimeInMillis();
        long limitB = getUpperValidityLimit().getTimeInMillis();

        // move lower limit A past blacklisted periods containing it
        ArrayList<CalendarPeriod> sortedBlackList = new ArrayList<>(mBlackList);
        Collections.sort(sortedBlackList, new PeriodStartComparator());
        for (CalendarPeriod calendarPeriod : sortedBlackList) {
            if (calendarPeriod.isWithin(limitA)) {
                limitA = calendarPeriod.getPeriodEnd().getTimeInMillis();
                if (limitB <= limitA) {
                    return true;
                }
            }
        }
        // move upper limit B before blacklisted periods containing it
        Collections.sort(sortedBlackList, new PeriodEndDescComparator());
        for (CalendarPeriod calendarPeriod : sortedBlackList) {
            if (calendarPeriod.isWithin(limitB)) {
                limitB = calendarPeriod.getPeriodBegin().getTimeInMillis();
                if (limitB <= limitA) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Equal flags, both true or both false, add nothing. An in-semester ticket blacklists the
     * breaks between semesters within the limits. An in-break ticket blacklists every semester
     * period.
     */
    private void fillBlackListWithSemesters(List<CalendarPeriod> blacklist) {

        if (mSemesterTicketInSemester == mSemesterTicketInBreak) {
            return;//nothing to do
        }
        if (mSemesterTicketInSemester) {
            calculateSemesterBreaks(mSemesterList, getLowerValidityLimit(), getUpperValidityLimit(), blacklist);
        }
        if (mSemesterTicketInBreak) {
            for (Semester semester : mSemesterList) {
                blacklist.add(semester.getPeriod());
            }
        }
    }

    /**
     * Walks day by day from lower while inside a semester to find a break's begin, aligned to day
     * start if it moved. It then walks while outside a semester to find the break's end, clamped
     * to upper, and recurses from there for the next break. Example: semester to 31 Mar and next
     * from 15 Apr: begin lands on 1 Apr and end on the first step inside the April semester.
     */
    private void calculateSemesterBreaks(List<Semester> semesters, Calendar lower, Calendar upper, Collection<CalendarPeriod> result) {
        Calendar current = (Calendar) lower.clone();
        // Both loops stop at upper, so they end even if the semester list is empty; each recursion
        // handles one break.
        while (isInSemester(semesters, current) && current.before(upper)) {
            current.add(Calendar.DAY_OF_MONTH, 1);
        }
        Calendar begin = (Calendar) current.clone();
        if (begin.after(lower)) {
            mIntervalImpl.alignDayStartTime(begin);
        }
        if (begin.after(upper)) {
            return;//no breaks
        }

        while (!isInSemester(semesters, current)&& current.before(upper)) {
            current.add(Calendar.DAY_OF_MONTH, 1);
        }
        Calendar end = (Calendar) current.clone();
        // End is aligned only when the walk stopped before upper; when it ran past upper it is cut
        // back to upper below.
        if (end.before(upper)) {
            mIntervalImpl.alignDayEndTime(end);
        }
        if (end.after(upper)) {
            end.setTime(upper.getTime());
        }
        result.add(new CalendarPeriod(begin, end));
        if (current.before(upper)) {
            calculateSemesterBreaks(semesters, current, upper, result);
        }
    }

    /**
     * Null data leaves every default and no interval. The interval is created first because
     * setDefaultTime goes through it. Dates use "yyyy-MM-dd HH:mm:ss" in the device time zone. An
     * unparseable date leaves the filter bound unset. Setting a day count clears the matching
     * cached limit.
     */
    private void parseValidationData(ContentDto validationData) {
        if (validationData == null) {
            return;
        }
        mInterval = validationData.getInterval();
        mIntervalImpl = createIntervalImpl(mInterval);
        if (validationData.getDefaultTime() != null) {
            mIntervalImpl.setDefaultTime(validationData.getDefaultTime());
        }
        if (validationData.getWeekdayBlacklist() != null) {
            mWeekdayBlackList = validationData.getWeekdayBlacklist();
        }

        if (validationData.getDateMin() != null) {
            mDateMin = convertStringToDate("yyyy-MM-dd HH:mm:ss", validationData.getDateMin());
            if (mDateMin != null) {
                mMinMaxFilter.setStart(mDateMin.getTime());
            }
        }
        if (validationData.getDateMax() != null) {
            mDateMax = convertStringToDate("yyyy-MM-dd HH:mm:ss", validationData.getDateMax());
            if (mDateMax != null) {
                mMinMaxFilter.setEnd(mDateMax.getTime());
            }
        }
        if (validationData.getDaysInPast() != null) {
            mDaysInPast = validationData.getDaysInPast();
            mRelativeRangeFilter.setDaysInPast(mDaysInPast);
            invalidateLowerValidityLimit();
        }
        if (validationData.getDaysInFuture() != null) {
            mDaysInFuture = validationData.getDaysInFuture();
            mRelativeRangeFilter.setDaysInFuture(mDaysInFuture);
            invalidateUpperValidityLimit();
        }
        if (validationData.getSemesterTicket() != null) {
            mSemesterTicket = validationData.getSemesterTicket();
        }
        // Semester flags and type are read only for semester tickets and otherwise keep their
        // defaults.
        if (mSemesterTicket) {
            mSemesterTicketInSemester = validationData.getSemesterTicketInSemester();
            mSemesterTicketInBreak = validationData.getSemesterTicketInBreak();
            mSemesterType = validationData.getSemesterType();
        }
    }

    public boolean changeSemesterType(int semesterType) {
        // Returns false for non-semester tickets or an unchanged type. A new type is stored before
        // the interval is told of the change.
        if (!mSemesterTicket || (mSemesterType == semesterType)) {
            return false;
        }
        mSemesterType = semesterType;
        mIntervalImpl.onSemesterTypeChanged();
        return true;
    }

    /**
     * Clears and refills the existing list rather than replacing it. The semester blacklist picks
     * it up only when init runs afterwards.
     */
    public void setSemesterList(List<Semester> semesterList) {
        mSemesterList.clear();
        mSemesterList.addAll(semesterList);
        mSemesterList.sort(new SemesterComparator());
    }

    /**
     * Sets the selected time, not the initial one, converting the Instant in the device time zone.
     */
    public void setTime(Instant i) {
        Calendar newTime = Calendar.getInstance();
        newTime.setTimeInMillis(i.toEpochMilli());
        mIntervalImpl.setSelectedTime(newTime);
    }

    /**
     * Hands the caller's Calendar to the interval as is, while the Instant overload below builds a
     * new one.
     */
    @Deprecated
    public void setInitialTime(Calendar newTime) {
        mIntervalImpl.setInitialTime(newTime);
    }

    public void setInitialTime(Instant i) {
        Calendar newTime = Calendar.getInstance();
        newTime.setTimeInMillis(i.toEpochMilli());
        mIntervalImpl.setInitialTime(newTime);
    }

    private Calendar getSelectedTime() {
        return mIntervalImpl.getSelectedTime();
    }

    /**
     * Returns a new Calendar, aligned by the interval, so callers can change it without touching
     * the interval's initial time.
     */
    @Deprecated
    public Calendar getInitialTime() {
        if (!mIntervalImpl.canSelectTime()) {
            return null;
        }
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(mIntervalImpl.getInitialTime().getTimeInMillis());

        mIntervalImpl.alignTime(result);
        return result;
    }

    public Instant getInitialInstant() {
        Calendar result = getInitialTime();
        return result == null ? null : result.toInstant();
    }

    /**
     * Only clears the cached lower limit; mMinMaxFilter keeps the start set by
     * parseValidationData.
     */
    public void setMinDate(Date min) {
        mDateMin = min;
        invalidateLowerValidityLimit();
    }

    /**
     * Only clears the cached upper limit; mMinMaxFilter keeps the end set by parseValidationData.
     */
    public void setMaxDate(Date max) {
        mDateMax = max;
        invalidateUpperValidityLimit();
    }

    /**
     * Splits days into 31-day months. Example: 40 days from 15 Mar goes back 1 month to 15 Feb,
     * then 9 days to 6 Feb. Zero days keeps now aligned to the interval's slot; otherwise the
     * limit is moved to day start. minDate can only raise it, and blacklisted weekdays push it
     * forward.
     */
    private void updateLowerValidityLimit(int daysInPast, Date minDate) {
        Calendar lowerValidityLimit = Calendar.getInstance();
        lowerValidityLimit.setTimeInMillis(mNow);
        int months = daysInPast / 31;
        int days = daysInPast % 31;
        lowerValidityLimit.add(Calendar.MONTH, months * -1);
        lowerValidityLimit.add(Calendar.DAY_OF_MONTH, days * -1);
        if (daysInPast == 0) {
            mIntervalImpl.alignTime(lowerValidityLimit);
        } else {
            mIntervalImpl.alignDayStartTime(lowerValidityLimit);
        }
        if (minDate != null) {
            lowerValidityLimit.setTimeInMillis(Math.max(lowerValidityLimit.getTimeInMillis(), minDate.getTime()));
        }
        checkValidityLimitAgainstWeekdayBlackList(lowerValidityLimit, 1);
        mLowerValidityLimit = lowerValidityLimit;
    }

    /**
     * Mirrors the lower limit going forward: 33 days adds 1 month and 2 days, then day-end
     * alignment. maxDate can only lower it, and blacklisted weekdays pull it back.
     */
    private void updateUpperValidityLimit(int daysInFuture, Date maxDate) {
        Calendar upperValidityLimit = Calendar.getInstance();
        upperValidityLimit.setTimeInMillis(mNow);
        int months = daysInFuture / 31;
        int days = daysInFuture % 31;
        upperValidityLimit.add(Calendar.MONTH, months);
        upperValidityLimit.add(Calendar.DAY_OF_MONTH, days);
        mIntervalImpl.alignDayEndTime(upperValidityLimit);
        if (maxDate != null) {
            upperValidityLimit.setTimeInMillis(Math.min(upperValidityLimit.getTimeInMillis(), maxDate.getTime()));
        }
        checkValidityLimitAgainstWeekdayBlackList(upperValidityLimit, -1);
        mUpperValidityLimit = upperValidityLimit;
    }

    /**
     * Computes and caches on first use after an invalidation, using the interval for alignment.
     */
    public Calendar getLowerValidityLimit() {
        if (mLowerValidityLimit == null) {
            updateLowerValidityLimit(mDaysInPast, mDateMin);
        }
        return mLowerValidityLimit;
    }

    public Calendar getUpperValidityLimit() {
        if (mUpperValidityLimit == null) {
            updateUpperValidityLimit(mDaysInFuture, mDateMax);
        }
        return mUpperValidityLimit;
    }

    /**
     * Steps the limit one day in the direction of change (+1 for the lower limit, -1 for the
     * upper) while its weekday is blacklisted. Example: Saturday with [0, 6] moves to Sunday, then
     * Monday. The counter stops after eight steps, so a list holding all seven days cannot loop
     * forever.
     */
    private void checkValidityLimitAgainstWeekdayBlackList(Calendar limit, int change) {
        if (mWeekdayBlackList != null) {
            int numberOfLoops = 0;
            while (mWeekdayBlackList.contains(limit.get(Calendar.DAY_OF_WEEK) - 1)) {
                if (numberOfLoops++ > 7) {
                    return;
                }
                limit.add(Calendar.DAY_OF_MONTH, change);
            }
        }
    }

    /**
     * compares given time to the valid range. Does not take the weekday blacklist in account.
     */
    public int cmpValidtity(Calendar cal) {
        // Limits are inclusive, so a time equal to either limit gives 0. Blacklisted periods count
        // only insofar as init already moved the limits.
        if (cal == null) {
            throw new NullPointerException("cal == null");
        }
        if (cal.after(getUpperValidityLimit())) {
            return 1;
        }
        if (cal.before(getLowerValidityLimit())) {
            return -1;
        }
        return 0;

    }

    /**
     * Linear scan; true for the first semester whose period contains the time.
     */
    private static boolean isInSemester(List<Semester> semesters, Calendar cal) {
        for (Semester semester : semesters) {
            if (semester.getPeriod().isWithin(cal.getTimeInMillis())) {
                return true;
            }

        }
        return false;
    }

    public boolean isInSemester(Calendar cal) {
        return isInSemester(mSemesterList, cal);
    }

    /**
     * mChosenTime is set only in the dialog's onStart, so before that null is passed to the
     * interval.
     */
    public void resetToChosenTime() {
        mIntervalImpl.setSelectedTime(mChosenTime);
    }


    /**
     * Does nothing without a listener; otherwise reports the Calendar as an Instant.
     */
    public void notifyDateSet(Calendar calendar) {
        if (mOnDateSetListener != null) {
            mOnDateSetListener.onDateSet(this, calendar.toInstant());
        }
    }

    /**
     * Takes Calendar.DAY_OF_WEEK numbering, where 1 is Sunday, and shifts it to the zero-based
     * list.
     */
    public boolean isWeekdayBlacklisted(int weekday) {
        return mWeekdayBlackList.contains(weekday - 1);
    }

    /**
     * Both the slider flag from construction and the interval must allow changes.
     */
    public boolean isChangeable() {
        if(mChangeable) {
            return mIntervalImpl.isChangeable();
        }
        return false;
    }

    public interface OnDateSetListener {
        void onDateSet(ValidationDateSlider slider, Instant instant);
    }

    /**
     * The canSelectTime check comes first, so a slider with no valid time reports 0 even when
     * changeable.
     */
    public int getChoices() {
        if (!mIntervalImpl.canSelectTime()) {
            return CHOICES_INVALID;
        }
        if (!isChangeable()) {
            return CHOICES_ONE;
        }
        return CHOICES_MANY;

    }

    /**
     * Uses a new formatter per call in the device time zone; a parse failure prints its stack
     * trace and yields null.
     */
    private static Date convertStringToDate(String format, String dateString) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
            return formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null-tolerant, returning the text "null" instead of throwing.
     */
    public static String calendarToString(Calendar time) {
        return time == null ? "null" : DATE_FORMAT.format(time.getTime());
    }

    public String formatDateTime(Context context, Date when) {
        return mIntervalImpl.formatDateTime(context, when);
    }

    /**
     * The next getLowerValidityLimit call rebuilds the limit from the current days and min date.
     */
    private void invalidateLowerValidityLimit() {
        mLowerValidityLimit = null;
    }

    private void invalidateUpperValidityLimit() {
        mUpperValidityLimit = null;
    }

    /**
     * Returns the live list, so periods added here before init take part in checkBlacklisted and
     * the limit adjustment.
     */
    public List<CalendarPeriod> getBlacklist() {
        return mBlackList;
    }

    public DatefilterList getDatefilters() {
        return mDatefilters;
    }

    public int getDaysInFuture() {
        return mDaysInFuture;
    }

    public int getDaysInPast() {
        return mDaysInPast;
    }

    public String getInterval() {
        return mInterval;
    }

    public Date getMaxDate() {
        return mDateMax;
    }

    public Date getMinDate() {
        return mDateMin;
    }

    public long getNow() {
        return mNow;
    }


    /**
     * The same instance setSemesterList refills and sorts.
     */
    public List<Semester> getSemesterList() {
        return mSemesterList;
    }


    public int getSemesterType() {
        return mSemesterType;
    }

    public TitleProvider getTitleProvider() {
        return mTitleProvider;
    }

    public boolean isSemesterTicket() {
        return mSemesterTicket;
    }

    public boolean isSemesterTicketInBreak() {
        return mSemesterTicketInBreak;
    }

    public boolean isSemesterTicketInSemester() {
        return mSemesterTicketInSemester;
    }

    /**
     * Only one listener is held; setting another replaces it, and null turns notifyDateSet into a
     * no-op.
     */
    public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
        mOnDateSetListener = onDateSetListener;
    }

    public void setTitleProvider(TitleProvider titleProvider) {
        this.mTitleProvider = titleProvider;
    }


}
