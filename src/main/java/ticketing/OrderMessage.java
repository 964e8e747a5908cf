/*
 * Defers one of four texts until invoke: an order list result, a payment type filter, message
 * details, or a null check on a child product, chosen by kind.
 */
package ticketing;

import api.OrderListResult;
import app.function.Function0;
import de.rendavia.mticket.buyticket.payment.PaymentListFragment;
import messages.MessageSubject;

public final class OrderMessage implements Function0
{
   public final int kind;
   public final Object value;

   public OrderMessage(int kind, Object value)
   {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public Object invoke() {
      switch (kind)
      {
         case 0: return "List Orders result for isActiveOrder: " + (OrderListResult) value;
         case 1: return PaymentListFragment.getPaymentTypeFilter((PaymentListFragment) value);
         case 2: return MessageSubject.describeDetails((MessageSubject) value);
         // Any kind other than 0 to 2 lands here; a null value gives "tempactivechild !=null
         // ->false", while a non-null value that is not a ChildProduct throws ClassCastException.
         default: return "tempactivechild !=null ->" + ((ChildProduct) value != null);
      }
   }
}
