/*
 * Lazily builds the text for a missing ticket dependency from the stored ticket id and the
 * option's tariff. The tariff is read only when invoke runs, not at construction.
 */
package ticketing;

import app.function.Function0;
import app.ticket.ui.BooleanStringBuilder;

public final class DependencyMessage implements Function0
{
   public final String ticketId;
   public final Product option;

   public DependencyMessage(String ticketId, Product option)
   {
      this.ticketId = ticketId;
      this.option = option;
   }

   @Override
   public Object invoke() {
      String tariff = this.option.getTariff();

      return BooleanStringBuilder.build(new StringBuilder("No ticket dependency found with id "), this.ticketId, " & tariff=", tariff);
   }
}
