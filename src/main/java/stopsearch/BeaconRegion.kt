package stopsearch

import app.product.GeoCoordinate

/**
 * Finds the stop lines that hold a stop, by its global id alone, near a coordinate, or among the
 * lines loaded around that coordinate.
 */
interface BeaconRegion {
    fun findStop(globalId: String): StopSearchResult

    fun findStopNear(globalId: String, coord: GeoCoordinate): StopSearchResult

    /**
     * Unlike findStopNear, looks only among lines already loaded around coord.
     */
    fun findStopLines(globalId: String, coord: GeoCoordinate): StopSearchResult
}
