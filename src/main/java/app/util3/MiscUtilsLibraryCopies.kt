// Library code (GeoJSON points, bitmap creation) that the shrinker had merged into MiscUtils; moved here out of the
// app's own utilities and left out of the build like the other library copies (README).
package app.util3

import id.Coordinates
import id.GeoPoint
import imaging.BitmapCreator
import imaging.BitmapResult
import imaging.BitmapUtils
import imagingoptions.BitmapOptionsFactory
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

/**
 * Default options are fetched and maxSize is checked before BitmapCreator.create is called with
 * the width, the height, maxSize, the flag true and those options; the result is then wrapped in a
 * BitmapResult.
 */
fun createBitmap(width: Int, height: Int, maxSize: Int): BitmapResult {
    val options = BitmapOptionsFactory.defaults()
    BitmapUtils.validateSize(maxSize)
    val bitmap = BitmapCreator.create(width, height, maxSize, true, options)
    return BitmapResult(bitmap)
}

/**
 * Writes each group as its own bracketed list, with commas only between groups. An empty list
 * gives "[]", and two one-point groups give [[[1.0,2.0]],[[3.0,4.0]]].
 */
fun appendNestedPoints(points: List<List<GeoPoint>>, sb: StringBuilder) {
    sb.append("[")
    points.forEachIndexed { i, group ->
        if (i > 0) sb.append(",")
        appendPoints(group, sb)
    }
    sb.append("]")
}

fun appendPoints(points: List<GeoPoint>, sb: StringBuilder) {
    sb.append("[")
    points.forEachIndexed { i, point ->
        if (i > 0) sb.append(",")
        appendPoint(point, sb)
    }
    sb.append("]")
}

/**
 * Each coordinate is written with Double.toString, so 7 appears as 7.0.
 */
fun appendPoint(point: GeoPoint, sb: StringBuilder) {
    sb.append("[")
    val coords = point.coordinates
    coords.forEachIndexed { i, value ->
        if (i > 0) sb.append(",")
        sb.append(value.toString())
    }
    sb.append("]")
}

/**
 * Every element must be a JSON number; if any element is not, the read throws, and no partial
 * result is returned.
 */
fun toCoordinates(json: JsonArray): Coordinates {
    val coords = json.map { it.jsonPrimitive.double }.toDoubleArray()
    return Coordinates(coordinates = coords)
}

/**
 * The array needs at least two numbers, or the index read throws. A third number is kept as
 * altitude, and any further numbers are ignored. For example, [7.1,50.2] gives two doubles and
 * [7.1,50.2,120] gives three.
 */
fun toPoint(json: JsonArray): GeoPoint {
    val lat = json[0].jsonPrimitive.double
    val lon = json[1].jsonPrimitive.double
    val alt = json.getOrNull(2)?.let { it.jsonPrimitive.double }
    val coords = if (alt != null) doubleArrayOf(lat, lon, alt) else doubleArrayOf(lat, lon)
    return GeoPoint(coords)
}
