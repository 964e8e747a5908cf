// Stand-in for the GeoJSON geometry library that the check-in configuration names (the tree refers
// to it under the renamed packages geometry., id., geo. and app.geo.): polygon shapes in WGS84 with
// the point-in-shape test and the distance to a shape that the stop filters and ODM areas call.
package geometry

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sqrt

/** A position, longitude first as in GeoJSON. */
data class GeoPoint(val longitude: Double, val latitude: Double)

/** A shape: polygons, each given by its outer ring. */
class Filter(val polygons: List<List<GeoPoint>>)

/** Whether [point] lies inside one of the shape's polygons (even-odd rule). */
fun Filter.containsPoint(point: GeoPoint): Boolean = polygons.any { ring ->
    var inside = false
    for (i in ring.indices) {
        val a = ring[i]
        val b = ring[(i + 1) % ring.size]
        if ((a.latitude > point.latitude) != (b.latitude > point.latitude) &&
            point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude
        ) inside = !inside
    }
    inside
}

/** Distance in metres from [point] to the nearest edge of [shape]. */
fun distanceToShape(shape: Filter, point: GeoPoint): Double {
    val metresPerDegree = 111_320.0
    val scale = cos(point.latitude * PI / 180)
    fun x(p: GeoPoint) = (p.longitude - point.longitude) * metresPerDegree * scale
    fun y(p: GeoPoint) = (p.latitude - point.latitude) * metresPerDegree
    return shape.polygons.flatMap { ring -> ring.indices.map { ring[it] to ring[(it + 1) % ring.size] } }
        .minOfOrNull { (a, b) ->
            val ax = x(a); val ay = y(a); val dx = x(b) - ax; val dy = y(b) - ay
            val t = if (dx == 0.0 && dy == 0.0) 0.0 else (-(ax * dx + ay * dy) / (dx * dx + dy * dy)).coerceIn(0.0, 1.0)
            val px = ax + t * dx; val py = ay + t * dy
            sqrt(px * px + py * py)
        } ?: Double.MAX_VALUE
}
