/*
 * Converts coordinates and stops between the tracking event, stop search and ticket models.
 * toStopInfo prefers the parent fields, and parseStop writes the same value into both fields, so a
 * stop search line carried through both keeps its global id and name.
 */
package app.delegate

import app.product.Coordinate
import app.ticket.Stop
import stopsearch.StopLine
import tracking2.Event
import geometry.GeoPoint

/**
 * Longitude is passed first.
 */
fun Coordinate.toGeoPoint() = GeoPoint(lon, lat)
fun Event.StopInfo.toStopInfo(): Stop {
    // With parentName null and name "Central", the stop is named "Central"; with both null,
    // conversion throws.
    val name = parentName ?: name ?: throw IllegalArgumentException("Provided StopInfo must have either `parentName` or `name` set!")
    val id = parentId ?: id ?: throw IllegalArgumentException("Provided StopInfo must have either `parentId` or `id` set!")
    return Stop(
        name = name,
        globalId = id,
        null,
        lat = coordinate?.lat,
        lon = coordinate?.lon,
    )
}

/**
 * The global id fills both the id and the parent id, and the name both names.
 */
fun StopLine.parseStop(): Event.StopInfo = Event.StopInfo(
    id = globalId, parentId = globalId, name = name, parentName = name, omc = omc,
    nets = nets.map { Event.StopInfo.Net(it.name, it.zones) }, coordinate = center.toWGS84(), isTransferStation = isTransferStation
)
