/*
 * Deferred task whose invoke builds a log message from the stored value according to kind. Kind 2
 * instead runs a wrapped function and returns Unit.
 */
package app.vehicle;

import kotlin.Unit;

import ticketing.ProductOptionValidationResult;

import kotlin.jvm.functions.Function0;

import app.ticket.CheckInData;

import java.util.ArrayList;

public final class DeferredLogMessage implements Function0 {
   public final int kind;
   public final Object value;

   public DeferredLogMessage(int kind, Object value) {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch(this.kind) {
      case 0:
         // Each invoke rebuilds the text, so the message reflects the list's contents at call
         // time.
         result = "Found vehicles: " + (ArrayList)this.value;
         break;
      case 1:
         // String.valueOf yields "null" when no check-in data was stored.
         result = String.valueOf((CheckInData)this.value);
         break;
      case 2:
         ((Function0)this.value).invoke();
         result = Unit.INSTANCE;
         break;
      default:
         // Catches every kind other than 0 to 2.
         result = "Product During Validation isPurchasable: " + (ProductOptionValidationResult)this.value;
      }

      return result;
   }
}
