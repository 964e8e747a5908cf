/*
 * Computes how much of a delta lands past a limit and supplies a default decay spec; Companion
 * builds that spec and a shared default implementation once.
 */
package gestures;

import s.d0_2;

public interface OffsetConsumer {
   OffsetConsumer.Companion COMPANION = OffsetConsumer.Companion.INSTANCE;

   /**
    * Returns 0 when the move stays on the near side of limit, otherwise the smaller of delta and
    * the overshoot; e.g. position 95, delta 10, limit 100 gives end 105, overshoot 5, so 5 is
    * returned.
    */
   default float applyOffset(float delta, float position, float limit) {
      float end = position + delta;
      if (delta >= 0.0F && end <= limit || delta < 0.0F && end > limit) {
         delta = 0.0F;
      } else {
         float abs = Math.abs(delta);
         float overshoot = end - limit;
         if (!(abs < Math.abs(overshoot))) {
            delta = overshoot;
         }
      }
      return delta;
   }

   default s.m_2<Float> getAnimationSpec() {
      return OffsetConsumer.Companion.getDecaySpec();
   }

   final class Companion {
      static final OffsetConsumer.Companion INSTANCE = new OffsetConsumer.Companion();
      private static final d0_2 decaySpec = s.n_2.b(7, null);
      private static final OffsetConsumer instance = new OffsetConsumer() {};

      public static OffsetConsumer getConsumedOffset() {
         return instance;
      }

      public static d0_2 getDecaySpec() {
         return decaySpec;
      }
   }
}
