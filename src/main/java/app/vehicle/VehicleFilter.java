package app.vehicle;

import app.product.Coordinate;

/**
 * Decides per coordinate whether a vehicle passes this filter.
 */
public interface VehicleFilter {
   boolean matches(Coordinate coordinate);

   String getName();
}
