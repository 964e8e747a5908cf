/*
 * Builds one of two texts around the stored key: kind 0 labels it as a ticket id, and any other
 * kind reports an unsupported JSON object type.
 */
package ticketing;

import kotlin.jvm.functions.Function0;

public final class TicketIdMessage implements Function0
{
   public final int kind;
   public final String key;

   /**
    * Takes key first and kind second, the reverse of the field order.
    */
   public TicketIdMessage(String key, int kind)
   {
      this.kind = kind;
      this.key = key;
   }

   @Override
   public Object invoke() {
      switch (kind)
      {
         case 0: return "for ticketId: " + key;
         default: return "Unsupported type 'JsonObject' - Key: " + key;
      }
   }
}
