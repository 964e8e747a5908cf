/*
 * Defers one of three validity texts: kind 0 marks an option key as not valid, kind 1 labels a
 * length, and any other kind reports an unsupported validity period.
 */
package ticketing;

import app.device.Length;
import app.function.Function0;
import app.identity.ConcatHelper;
import app.rental.SequenceUtils;
import ticketing.shop.OrderResultTicket;

public final class ValidityMessage implements Function0
{
   public final int kind;
   public final Object value;

   public ValidityMessage(int kind, Object value)
   {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public Object invoke() {
      switch (kind)
      {
         // Joined through SequenceUtils instead of plain concatenation, with the key placed first.
         case 0: return SequenceUtils.join(((ProductOption) value).getOptionKey(), " - not valid");
         case 1: return "for time: " + (Length) value;

         default: {
            // Reads the period name through the ticket's validity model, so a null model or period
            // throws NullPointerException.
            return ConcatHelper.concat("Unsupported value ", ((OrderResultTicket) value).getValidityModel().getPeriod().name(),
                     " for ValidityModelPeriod. Cannot calculate validTo");
         }
      }
   }
}
