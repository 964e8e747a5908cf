/*
 * Declares a scroll operation taking a receiver, a velocity and a continuation.
 */
package gestures;

public interface ScrollScope {
   Object scroll(ScrollReceiver receiver, float velocity, Hb.e_2 continuation);
}
