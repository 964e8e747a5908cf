/*
 * Raw Comparator that casts both arguments to LineMapping and delegates to
 * compareByLineAndDirection. Any other element type throws ClassCastException.
 */
package app.messages;

import java.util.Comparator;

public final class SubscriptionComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return LineMappingTable.LineMapping.compareByLineAndDirection((LineMappingTable.LineMapping)first,
        (LineMappingTable.LineMapping)second);
    }
}
