/*
 * Abstract fragment strict-mode Violation base shared by its subclasses; it forwards fragment and
 * message.
 */
package app.navigation.args;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

public abstract class PrimitiveNavType extends Violation {
   public PrimitiveNavType(Fragment fragment, String message) {
      super(fragment, message);
   }
}
