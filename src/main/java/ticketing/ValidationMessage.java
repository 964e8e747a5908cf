/*
 * Defers one of three texts until invoke: a product validation result, a location result, or a
 * message description, picked by kind.
 */
package ticketing;

import app.device.SystemLocation;
import app.function.Function0;
import messages.MessageSubject;
import ticketing.ProductOptionValidationResult;

public final class ValidationMessage implements Function0
{
   public final int kind;
   public final Object value;

   public ValidationMessage(int kind, Object value)
   {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public Object invoke() {
      switch (kind)
      {
         case 0: return "Product During Validation isPurchasable: " + (ProductOptionValidationResult) value;
         case 1: return "onLocationResult(): " + (SystemLocation) value;
         // Every kind other than 0 and 1 expects a MessageSubject; a non-null value of another
         // type throws ClassCastException.
         default: return MessageSubject.describe((MessageSubject) value);
      }
   }
}
