/*
 * Defers building one of three log strings until invoke runs. Kind 0 expects a language string,
 * kind 1 a node, and every other kind an order ticket detail.
 */
package ticketing;

import app.function.Function0;
import gis.tiles.TiledSource.Node;
import ticketing.shop.OrderResultTicketDetail;

public final class LazyMessage implements Function0
{
   public final int kind;
   public final Object value;

   public LazyMessage(int kind, Object value)
   {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public Object invoke() {
      // Concatenation renders a null value as "null", so only a non-null value of the wrong type
      // fails, with ClassCastException.
      switch (kind)
      {
         case 0: return "selectedLanguage called: " + (String) value;
         case 1: return "Could not get bytes for node: " + (Node) value;
         default: return "Skipping QRCode request for flexticket: " + (OrderResultTicketDetail) value;
      }
   }
}
