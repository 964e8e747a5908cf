/*
 * Modifier node carrying a mutable enabled flag; w() returns state, which every instance sets to
 * the same shared DEFAULT_STATE, whatever enabled is.
 */
package gestures;

import v0.y0_2;

public final class ToggleNode extends X.f_2.c_2 implements y0_2 {
   public static final ToggleNode.DefaultState DEFAULT_STATE = new ToggleNode.DefaultState();
   private final ToggleNode.DefaultState state;
   private boolean enabled;

   public ToggleNode(boolean enabled) {
      this.state = DEFAULT_STATE;
      this.enabled = enabled;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public final Object w() {
      return this.state;
   }

   public static final class DefaultState {
   }
}
