package de.rendavia.mticket.common;

import java.util.Comparator;

/**
 * Case insensitive {@link java.util.Comparator} Comparator uses String.compareToIgnoreCase to compare to Strings. Will
 * not work with <i>null</i> Strings.
 */
public final class CaseInsensitiveComparator implements Comparator {
    @Override
    public final int compare(final Object o1, final Object o2) {
        // Both arguments must be non-null Strings, otherwise a cast or null error is thrown.
        return ((String) o1).compareToIgnoreCase((String) o2);
    }
}
