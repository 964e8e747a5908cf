/*
 * Orders CalendarPeriod objects by period end, latest first, by calling compareTo on the second
 * argument's end. Any other argument type makes the cast throw ClassCastException.
 */
package de.rendavia.mticket.model.manifest;

import de.rendavia.mticket.model.CalendarPeriod;

import java.util.Comparator;

public final class PeriodEndDescComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ((CalendarPeriod) second).getPeriodEnd().compareTo(((CalendarPeriod) first).getPeriodEnd());
    }
}
