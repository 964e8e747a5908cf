/*
 * Named predicate: matches tests a coordinate, and getName labels the filter.
 */
package app.vehicle;

import net.belteria.common.geo.Coordinate;

public interface VehicleFilter {
   boolean matches(Coordinate coordinate);

   String getName();
}
