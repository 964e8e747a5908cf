/*
 * Adapts a TicketDateComparator to java.util.Comparator by passing both arguments to its invoke
 * and narrowing the returned Number to an int.
 */
package app.ticket.list;

import java.util.Comparator;

public final class ComparatorFunctionAdapter implements Comparator {
    public final TicketDateComparator function;

    public ComparatorFunctionAdapter(TicketDateComparator function) {
        this.function = function;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ((Number) this.function.invoke(obj, obj2)).intValue();
    }
}
