/*
 * Finds the configured areas containing a coordinate, appends one synthetic stop per such area to
 * a stop list, and converts stops to event stop info. Both implementations forward to one private
 * helper object and differ only in configuration. ConfiguredOdmRepository always uses the empty
 * configuration, so it finds no areas and adds no stops. DefaultOdmRepository uses whatever
 * configuration it is given.
 */
package app.odm

import app.delegate.toGeoPoint
import geometry.GeoPoint
import app.product.Coordinate
import app.ticket.Stop
import geometry.containsPoint
import tracking2.Event.StopInfo

interface OdmRepository {
   val configuration: OdmConfiguration

   /**
    * Compares case-sensitively, so with the default prefix "od:" the id "od:12" matches but
    * "OD:12" does not.
    */
   fun isOdmStop(stop: Stop): Boolean = stop.globalId.startsWith(configuration.globalIdPrefix, ignoreCase = false)

   fun areasAt(coordinate: Coordinate): List<OdmArea>
   fun mergeStopsAt(stops: List<Stop>, coordinate: Coordinate): List<Stop>

   fun toStop(stop: Stop): StopInfo

   class ConfiguredOdmRepository(): OdmRepository {
      override val configuration: OdmConfiguration = OdmConfiguration.EMPTY

      override fun areasAt(coordinate: Coordinate): List<OdmArea> = OdmRepositoryDefaults.filterAreas(this, coordinate.toGeoPoint())

      override fun mergeStopsAt(stops: List<Stop>, coordinate: Coordinate): List<Stop> = OdmRepositoryDefaults.mergeStopsAt(this, stops, coordinate)

      override fun toStop(stop: Stop): StopInfo {
         return OdmRepositoryDefaults.toStop(stop)
      }

   }

   class DefaultOdmRepository(override val configuration: OdmConfiguration): OdmRepository {
      override fun areasAt(coordinate: Coordinate): List<OdmArea> = OdmRepositoryDefaults.filterAreas(this, coordinate.toGeoPoint())

      override fun mergeStopsAt(stops: List<Stop>, coordinate: Coordinate): List<Stop> = OdmRepositoryDefaults.mergeStopsAt(this, stops, coordinate)

      override fun toStop(stop: Stop): StopInfo {
         return OdmRepositoryDefaults.toStop(stop)
      }

   }

   private object OdmRepositoryDefaults {
      fun filterAreas(repository: OdmRepository, location: GeoPoint): List<OdmArea> {
         return repository.configuration.areas.filter { area -> area.filter.containsPoint(location) }
      }

      fun mergeStopsAt(repository: OdmRepository, stops: List<Stop>, coordinate: Coordinate): List<Stop> {
         // Returns a new list with the input stops first, in order, followed by one stop per
         // matching area. Each added stop carries the area's id and name but the queried
         // coordinate as its position.
         return stops.plus(
            repository.areasAt(coordinate).map { area ->
               Stop(
                  globalId = area.odmId,
                  name = area.name,
                  lat = coordinate.lat,
                  lon = coordinate.lon,
               )
            }
         )
      }

      fun toStop(stop: Stop): StopInfo {
         return StopInfo(
            id = stop.globalId,
            name = stop.name,
            coordinate = Coordinate(stop.lat!!, stop.lon!!)
         )
      }
   }

}
