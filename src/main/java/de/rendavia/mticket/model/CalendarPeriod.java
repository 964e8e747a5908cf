/*
 * Holds a begin and an end Calendar and tests whether a millisecond timestamp lies between them,
 * with both ends included. Equality and hashing accept null bounds, but isWithin and toString need
 * both bounds set.
 */
package de.rendavia.mticket.model;

import java.util.Calendar;

public final class CalendarPeriod {
    private Calendar mPeriodBegin;
    private Calendar mPeriodEnd;

    public enum PeriodTyp {
        DAY,
        WEEK,
        MONTH
    }

    /**
     * Leaves both bounds null, so isWithin and toString throw NullPointerException on such an
     * instance.
     */
    public CalendarPeriod() {
    }

    public CalendarPeriod(Calendar periodBegin, Calendar periodEnd) {
        this.mPeriodBegin = periodBegin;
        this.mPeriodEnd = periodEnd;
    }

    public final boolean isWithin(long timeInMillis) {
        // Both ends are inclusive: with begin 1000 and end 2000, the values 1000 and 2000 return
        // true and 2001 returns false.
        return timeInMillis >= this.mPeriodBegin.getTimeInMillis() && timeInMillis <= this.mPeriodEnd.getTimeInMillis();
    }

    public final Calendar getPeriodBegin() {
        return this.mPeriodBegin;
    }

    public final Calendar getPeriodEnd() {
        return this.mPeriodEnd;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || CalendarPeriod.class != other.getClass()) {
            return false;
        }
        CalendarPeriod calendarPeriod = (CalendarPeriod) other;
        Calendar periodBegin = this.mPeriodBegin;
        if (periodBegin != null) {
            // Calendar.equals compares the time value and also calendar settings such as the time
            // zone. Periods covering the same instants but with different zones are therefore
            // unequal.
            if (!periodBegin.equals(calendarPeriod.mPeriodBegin)) {
                return false;
            }
        } else if (calendarPeriod.mPeriodBegin != null) {
            return false;
        }
        Calendar periodEnd = this.mPeriodEnd;
        if (periodEnd != null) {
            if (!periodEnd.equals(calendarPeriod.mPeriodEnd)) {
                return false;
            }
        } else if (calendarPeriod.mPeriodEnd != null) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        Calendar periodBegin = this.mPeriodBegin;
        // A null bound counts as 0, so two null bounds give (0 + 31) * 31 + 0 = 961.
        int hashCode = ((periodBegin == null ? 0 : periodBegin.hashCode()) + 31) * 31;
        Calendar periodEnd = this.mPeriodEnd;
        return hashCode + (periodEnd != null ? periodEnd.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "CalendarPeriod [mPeriodBegin=" + this.mPeriodBegin.getTime() + ", mPeriodEnd=" + this.mPeriodEnd.getTime() + "]";
    }
}
