package app.navigation.args;

import androidx.fragment.app.Fragment;

/**
 * A navigation type built from a fragment and message, passed to the base.
 */
public final class ParcelNavType extends BaseNavType {
   public ParcelNavType(Fragment fragment, String message) {
      super(fragment, message);
   }
}
