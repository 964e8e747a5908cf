/*
 * Comparator over PaymentEvent objects that orders them by priority, in the reverse of
 * SortUtils.compare's order.
 */
package http;

import sort.SortUtils;

import java.util.Comparator;

public final class PriorityComparator<T> implements Comparator
{
    @Override
    public final int compare(Object first, Object second)
    {
        // The second event's priority is passed first; swapping the operands is what reverses the
        // order.
        PaymentEvent secondEvent = (PaymentEvent) second;
        PaymentEvent firstEvent = (PaymentEvent) first;
        return SortUtils.compare(secondEvent.getPriority(), firstEvent.getPriority());
    }
}
