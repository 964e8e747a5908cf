package app.navigation.args;

import androidx.fragment.app.Fragment;

/**
 * A navigation type built from a fragment and message, passed to the base.
 */
public final class NullableNavType extends BaseNavType {
   public NullableNavType(Fragment fragment, String message) {
      super(fragment, message);
   }
}
