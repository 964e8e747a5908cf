package de.rendavia.mticket.common;

import java.util.Comparator;

/**
 * A comparator for sorting indices according to value of their corresponding array slots.
 */
public final class IndexComparator implements Comparator {
    /**
     * The array is kept as given, so changing it changes later comparisons.
     */
    public final float[] values;

    public IndexComparator(final float[] values) {
        this.values = values;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        final int index1 = (Integer) o1;
        final int index2 = (Integer) o2;

        final float value1 = values[index1];
        final float value2 = values[index2];
        // NaN compares as greater than everything and is never equal, even to itself.
        return value1 < value2 ? -1 : value1 == value2 ? 0 : 1;
    }
}
