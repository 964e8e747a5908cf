/*
 * Comparator whose ordering depends on kind. Kind 0 casts both arguments to KindEntry, then
 * compares a zero against itself, so every pair ranks equal. Any other kind orders StopInfo values
 * by distance.
 */
package app.image;

import java.util.Comparator;

import app.sort.Comparisons;

import kinds.KindEntry;

import stops.StopList;

public final class KindComparator implements Comparator {
   public final int kind;

   public KindComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(Object first, Object second) {
      int result;
      switch(this.kind) {
      case 0:
         ((KindEntry)second).getClass();
         Integer zero = 0;
         ((KindEntry)first).getClass();
         result = Comparisons.compareValues(zero, zero);
         break;
      default:
         result = Comparisons.compareValues(((StopList.StopInfo)first).getDistance(), ((StopList.StopInfo)second).getDistance());
      }

      return result;
   }
}
