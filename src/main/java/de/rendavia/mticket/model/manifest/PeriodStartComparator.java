/*
 * Orders CalendarPeriod objects by period begin, earliest first. Any argument that is not a
 * CalendarPeriod makes the cast throw ClassCastException.
 */
package de.rendavia.mticket.model.manifest;

import de.rendavia.mticket.model.CalendarPeriod;

import java.util.Comparator;

public final class PeriodStartComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ((CalendarPeriod) first).getPeriodBegin().compareTo(((CalendarPeriod) second).getPeriodBegin());
    }
}
