/*
 * Zero-argument function that always returns the fixed label text "addToShoppingCart".
 */
package ticketing;

import app.function.Function0;

public final class AddToCartLabel implements Function0
{
   @Override
   public Object invoke() {
      int kind = VRRTicketManager.flags;

      return "addToShoppingCart";
   }
}
