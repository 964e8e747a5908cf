/*
 * Deferred task whose invoke, chosen by kind, builds a log string, creates a view model for a
 * fragment, or returns a serial descriptor's lazy value.
 */
package app.vehicle;

import app.function.Function0;

import app.ticket.Stop;

import ticketing.Product;

import androidx.datastore.preferences.protobuf.StringConcat;

import java.util.ArrayList;

import brilavo.BrilaVoFragment;

import serialization.PluginGeneratedSerialDescriptor;

public final class DeferredValidationLog implements Function0 {
   public final int kind;
   public final Object value;

   public DeferredValidationLog(int kind, Object value) {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public final Object invoke() {
      Object value = this.value;
      Object result;
      switch(this.kind) {
      case 0:
         // Reads element 0, so an empty list throws IndexOutOfBoundsException when invoked.
         result = StringConcat.concat(((ArrayList)value).get(0), "Found new vehicleInfo. Sending VEHICLE_FOUND. ");
         break;
      case 1:
         // String.valueOf yields "null" for a null stop.
         result = String.valueOf((Stop)value);
         break;
      case 2:
         result = "Product After Validation: " + (Product)value;
         break;
      case 3: {
         // The static value read here is not used.
         int requestCode = BrilaVoFragment.REQUEST_CODE_PERMISSIONS;
         BrilaVoFragment fragment = (BrilaVoFragment)value;
         // A new view model is made on each invoke, using the fragment and its current arguments.
         result = fragment.viewModelFactory.create(fragment, fragment.getArguments());
         break;
      }
      default:
         // Catches every kind other than 0 to 3, and the value must be a
         // PluginGeneratedSerialDescriptor.
         result = PluginGeneratedSerialDescriptor.lazyValue((PluginGeneratedSerialDescriptor)value);
      }

      return result;
   }
}
