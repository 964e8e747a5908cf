/*
 * Adapts TicketDetailComparator to java.util.Comparator by calling its two-argument invoke and
 * converting the returned Number to an int.
 */
package ticketing.validator;

import java.util.Comparator;

public final class ComparatorAdapter implements Comparator {
   public final TicketDetailComparator function;

   public ComparatorAdapter(TicketDetailComparator function) {
      this.function = function;
   }

   @Override
   public final int compare(Object first, Object second) {
      return ((Number)this.function.invoke(first, second)).intValue();
   }
}
