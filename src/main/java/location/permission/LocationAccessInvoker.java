/*
 * Two-argument callback that casts its arguments to a location permission and an accuracy. It
 * hands them, with the held engine, to the static LocationEngine.check and returns that result
 * unchanged. Arguments in the wrong order fail with ClassCastException.
 */
package location.permission;

import kotlin.jvm.functions.Function2;

import app.device.LocationAccuracy;
import app.device.LocationPermission;

public final class LocationAccessInvoker implements Function2 {
   public final LocationEngine engine;

   public LocationAccessInvoker(LocationEngine locationEngine) {
      this.engine = locationEngine;
   }

   @Override
   public final Object invoke(Object permission, Object accuracy) {
      LocationPermission locationPermission = (LocationPermission) permission;
      LocationAccuracy locationAccuracy = (LocationAccuracy) accuracy;
      return LocationEngine.check(this.engine, locationPermission, locationAccuracy);
   }
}
