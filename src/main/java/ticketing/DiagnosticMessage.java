/*
 * Deferred message builder: the kind fixed at construction picks which text invoke builds from the
 * single stored value. A value of the wrong type for its kind makes the cast throw
 * ClassCastException.
 */
package ticketing;

import kotlin.jvm.functions.Function0;
import app.identity.BuilderAppender;
import app.identity.ConcatHelper;
import kotlin.Pair;
import java.util.List;
import ticketing.ProductOption;
import ticketing.shop.OrderResultTicket;

public final class DiagnosticMessage implements Function0
{
   public final int kind;
   public final Object value;

   public DiagnosticMessage(int kind, Object value)
   {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public Object invoke() {
      // Kinds 0 to 4 each have a case; any other kind, including negatives, falls to the default,
      // which expects a Pair.
      switch (kind)
      {
         case 0: return ((ProductOption) value).getOptionKey() + " - not valid";
         // For example, a three-element list gives "converted 3 orders".
         case 1: return "converted " + ((List) value).size() + " orders";
         case 2: return BuilderAppender.append(new StringBuilder("Removed expired cached value for '"), (String) value, "'.");

         case 3: {
            // Walks ticket, validity model and period in turn, so a null model or period throws
            // NullPointerException when invoked.
            return ConcatHelper.concat("Unsupported value ", ((OrderResultTicket) value).getValidityModel().getPeriod().name(),
                     " for ValidityModelPeriod. Cannot calculate validTo");
         }

         // Kind 4 takes the value's own text.
         case 4: return String.valueOf(value);
         default: return "validateProduct ticketDetailResponsePair: " + (Pair) value;
      }
   }
}
