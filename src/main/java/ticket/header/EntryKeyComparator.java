/*
 * Orders Map.Entry objects by their numeric keys, comparing intValue results, so keys 2.9 and 2.1
 * both become 2 and compare equal.
 */
package ticket.header;

import java.util.Comparator;
import java.util.Map;

public final class EntryKeyComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return Integer.compare(((Number) ((Map.Entry) first).getKey()).intValue(), ((Number) ((Map.Entry) second).getKey()).intValue());
    }
}
