/*
 * Orders RelationForOrigDest entries so those without via areas come before those with some; ties,
 * where both or neither have via areas, are broken by ascending price.
 */
package ticketing.validator;

import ticketing.data.RelationForOrigDest;

public final class TicketDetailComparator implements Rb.p_2 {
   @Override
   public final Object invoke(Object first, Object second) {
      RelationForOrigDest t1 = (RelationForOrigDest) first;
      RelationForOrigDest t2 = (RelationForOrigDest) second;
      int result;
      if (t1.getViaAreas().isEmpty() && !t2.getViaAreas().isEmpty()) {
         result = -1;
      } else if (t2.getViaAreas().isEmpty() && !t1.getViaAreas().isEmpty()) {
         result = 1;
      } else {
         // E.g. prices 12.5 and 9.0 give a positive result, so the cheaper second entry sorts
         // first.
         result = Double.compare(t1.getPrice(), t2.getPrice());
      }

      return result;
   }
}
