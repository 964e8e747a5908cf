/*
 * Fragment strict-mode Violation, through PrimitiveNavType, passing fragment and message
 * unchanged.
 */
package app.navigation.args;

import androidx.fragment.app.Fragment;

public final class LongNavType extends PrimitiveNavType {
   public LongNavType(Fragment fragment, String message) {
      super(fragment, message);
   }
}
