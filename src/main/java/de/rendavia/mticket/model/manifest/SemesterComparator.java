package de.rendavia.mticket.model.manifest;

import java.util.Comparator;

/**
 * Sorts Semester objects by begin time, earliest first. It compares the long values directly
 * rather than subtracting them, so a large difference cannot overflow. A semester whose begin is
 * unset throws NullPointerException.
 */
public final class SemesterComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ((Semester) first).getBeginTime() < ((Semester) second).getBeginTime() ? -1 : ((Semester) first).getBeginTime() == ((Semester) second).getBeginTime() ? 0 : 1;
    }
}
