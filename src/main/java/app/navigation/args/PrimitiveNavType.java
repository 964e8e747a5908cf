package app.navigation.args;

import androidx.fragment.app.Fragment;

/**
 * Shared base for the primitive navigation types; adds nothing to the base.
 */
public abstract class PrimitiveNavType extends BaseNavType {
   public PrimitiveNavType(Fragment fragment, String message) {
      super(fragment, message);
   }
}
