/*
 * Declares scrolling by an available pixel amount, optionally tagged with a source.
 */
package gestures;

public interface ScrollOffsetSource {
   long scrollBy(long availablePx);

   long scrollBySource(int source, long availablePx);
}
