package de.rendavia.mticket.model;

import java.util.Calendar;

/**
 * A time span given by two Calendars. Either bound may be null only when the no-argument
 * constructor was used.
 */
public final class CalendarPeriod {
    private Calendar mPeriodBegin;
    private Calendar mPeriodEnd;

    public enum PeriodTyp {
        DAY,
        WEEK,
        MONTH
    }

    public CalendarPeriod() {
    }

    public CalendarPeriod(Calendar calendar, Calendar calendar2) {
        this.mPeriodBegin = calendar;
        this.mPeriodEnd = calendar2;
    }

    /**
     * Both ends are inclusive. Requires both bounds to be set, since it reads their millisecond
     * values directly.
     */
    public final boolean isWithin(long j) {
        return j >= this.mPeriodBegin.getTimeInMillis() && j <= this.mPeriodEnd.getTimeInMillis();
    }

    public final Calendar getPeriodBegin() {
        return this.mPeriodBegin;
    }

    public final Calendar getPeriodEnd() {
        return this.mPeriodEnd;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CalendarPeriod.class != obj.getClass()) {
            return false;
        }
        CalendarPeriod calendarPeriod = (CalendarPeriod) obj;
        Calendar calendar = this.mPeriodBegin;
        if (calendar != null) {
            if (!calendar.equals(calendarPeriod.mPeriodBegin)) {
                return false;
            }
        } else if (calendarPeriod.mPeriodBegin != null) {
            return false;
        }
        Calendar calendar2 = this.mPeriodEnd;
        if (calendar2 != null) {
            if (!calendar2.equals(calendarPeriod.mPeriodEnd)) {
                return false;
            }
        } else if (calendarPeriod.mPeriodEnd != null) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        Calendar calendar = this.mPeriodBegin;
        // Both bounds null gives (0 + 31) * 31 + 0 = 961.
        int hashCode = ((calendar == null ? 0 : calendar.hashCode()) + 31) * 31;
        Calendar calendar2 = this.mPeriodEnd;
        return hashCode + (calendar2 != null ? calendar2.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        // Requires both bounds to be non-null.
        return "CalendarPeriod [mPeriodBegin=" + this.mPeriodBegin.getTime() + ", mPeriodEnd=" + this.mPeriodEnd.getTime() + "]";
    }
}
