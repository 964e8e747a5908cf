/*
 * Fragment strict-mode Violation subclass extending Violation directly, passing its fragment and
 * message unchanged.
 */
package app.navigation.args;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

public final class NullableNavType extends Violation {
   public NullableNavType(Fragment fragment, String message) {
      super(fragment, message);
   }
}
