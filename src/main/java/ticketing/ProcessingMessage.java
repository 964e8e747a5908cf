/*
 * Returns one of two fixed texts. No value is stored, so kind alone decides: 0 gives the
 * purchase-error message, any other kind the timeframe message.
 */
package ticketing;

import app.function.Function0;

public final class ProcessingMessage implements Function0
{
   public final int kind;

   public ProcessingMessage(int kind)
   {
      this.kind = kind;
   }

   @Override
   public Object invoke() {
      int kind = this.kind;

      switch (kind)
      {
         case 0: {
            int flags = BackendService.flags;
            return "Error during purchase process";
         }
         default: {
            int flags = VRRTicketManager.flags;
            return "... valid in the timeframe";
         }
      }
   }
}
