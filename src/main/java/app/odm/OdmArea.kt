/*
 * Binds an area name and id to a geometric filter; as a vehicle filter it accepts a coordinate
 * that falls inside that filter.
 */
package app.odm

import app.delegate.toGeoPoint
import geometry.Filter
import app.product.Coordinate
import app.vehicle.VehicleFilter
import geometry.containsPoint

data class OdmArea(
   @get:JvmName("areaName") val name: String,
   val odmId: String,
   val filter: Filter
) : VehicleFilter {
   override fun matches(coordinate: Coordinate): Boolean = filter.containsPoint(coordinate.toGeoPoint())

   /**
    * The property getter is renamed to areaName so it does not clash with this getName().
    */
   override fun getName(): String = name

   override fun toString(): String = "OdmArea(name='$name', id='$odmId')"
}
