/*
 * Wraps a delta-consuming function in a new DeltaConsumingState.
 */
package gestures;

public final class FloatDraggableFactory {
   public static final TextStateStyle createDraggable(Rb.l_2<? super Float, Float> consumeDelta) {
      return new DeltaConsumingState(consumeDelta);
   }
}
