/*
 * Latitude/longitude pair with a range check, great-circle distance and projection into the planar
 * Coordinate2d space, which Coordinate2d.toWGS84 maps back.
 */
package net.belteria.common.geo

import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.math.tan
import kotlinx.serialization.Serializable

@Serializable(with = CoordinateSerializer::class)
data class Coordinate(val lat: Double, val lon: Double) {
  fun roundedValues(): Coordinate {
    val factor = 10.0.pow(5)
    // toInt truncates toward zero, so 12.345678 becomes 12.34567 and -1.234567 becomes -1.23456.
    val roundedLat = (lat * factor).toInt() / factor
    val roundedLon = (lon * factor).toInt() / factor
    return Coordinate(roundedLat, roundedLon)
  }
  fun toMRCV(): Coordinate2d {
    val x = lon * 20037508.34 / 180
    var y = ln(tan((90 + lat) * PI / 360)) / (PI / 180)
    y = y * 20037508.34 / 180
    // Y is mirrored against 12000000 so that it grows southward, which matches BoundingBox's
    // downward top-to-bottom axis.
    return Coordinate2d(x, 12000000 - y)
  }

  infix fun distance(other: Coordinate) = distance(this, other)

  val isValid get() = lon >= -180.0 && lon <= 180.0 && lat >= -90.0 && lat <= 90.0

  val x get() = lon
  val y get() = lat

  companion object {
    fun distance(a: Coordinate, b: Coordinate): Double {
      val p1 = 0.017453292519943295    // Math.PI / 180
      val c: (Double) -> Double = ::cos
      val dLat = (b.lat - a.lat) * p1
      val dLon = (b.lon - a.lon) * p1
      // Haversine term built from latitude and longitude differences in radians; the result is
      // then scaled by 12742 and 1000.
      val v = 0.5 - c(dLat) / 2 + c(a.lat * p1) * c(b.lat * p1) * (1 - c(dLon)) / 2
      return 12742 * asin(sqrt(v)) * 1000.0
    }
  }
}
