package app.delegate

import app.product.Coordinate
import app.ticket.Stop
import stopsearch.StopLine
import tracking2.Event
import id.GeoPoint

fun Coordinate.toGeoPoint() = GeoPoint(c(), b())
fun Event.StopInfo.toStopInfo(): Stop {
    // Parent values win over the stop's own, so a platform maps to its parent stop when one is
    // known.
    val name = parentName ?: name ?: throw IllegalArgumentException("Provided StopInfo must have either `parentName` or `name` set!")
    val id = parentId ?: id ?: throw IllegalArgumentException("Provided StopInfo must have either `parentId` or `id` set!")
    return Stop(
        stop = name,
        stopId = id,
        null,
        lat = coordinate?.b(),
        lng = coordinate?.c(),
    )
}

/**
 * e() fills both the first and second fields and f() both the third and fourth.
 */
fun StopLine.parseStop(): Event.StopInfo = Event.StopInfo(e(), e(), f(), f(), h(), g().map { Event.StopInfo.Net(it.a(), it.b()) }, d().h(), i())
