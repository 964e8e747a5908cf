/*
 * Raw Comparator that delegates to TimetableEntry.compare. Arguments of any other type throw
 * ClassCastException.
 */
package app.messages;

import java.util.Comparator;

public final class TimetableComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Timetable.TimetableEntry.compare((Timetable.TimetableEntry)first, (Timetable.TimetableEntry)second);
    }
}
