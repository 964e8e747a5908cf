/*
 * Scroll scope holding a mutable drag counter and float anchors, and running each scroll through
 * the mutex object created at construction. Each scroll call resets dragCount to zero, then passes
 * a FlingTask built from the velocity, this state and the receiver to dc.g_2.f with that mutex,
 * returning its result.
 */
package gestures;

import androidx.compose.foundation.gestures.j_2$b;

public final class FlingState implements ScrollScope {
   private int dragCount;
   private s.z_2<Float> anchors;
   private final j_2$b mutex;

   public FlingState(s.z_2 anchors) {
      this.anchors = anchors;
      this.mutex = androidx.compose.foundation.gestures.j_2.e();
   }

   public FlingState() {
      // The no-argument constructor throws a NullPointerException at once, so only the anchors
      // constructor yields a usable instance.
      throw null;
   }

   @Override
   public final Object scroll(ScrollReceiver receiver, float velocity, Hb.e_2 continuation) {
      this.dragCount = 0;
      return dc.g_2.f(this.mutex, new FlingTask(velocity, this, receiver, null), continuation);
   }

   public final s.z_2<Float> getAnchors() {
      return this.anchors;
   }

   public final int getDragCount() {
      return this.dragCount;
   }

   public final void setAnchors(s.z_2<Float> anchors) {
      this.anchors = anchors;
   }

   public final void setDragCount(int dragCount) {
      this.dragCount = dragCount;
   }
}
