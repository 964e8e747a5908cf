/*
 * Planar point used as both position and vector. Its arithmetic, dot products and distances hand
 * off to the top-level functions, and toWGS84 reverses Coordinate.toMRCV. The shared zero instance
 * also backs BoundingBox.empty.
 */
package net.belteria.common.geo

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlinx.serialization.Serializable

@Serializable(with = Coordinate2dSerializer::class)
data class Coordinate2d(val x: Double, val y: Double) {
  fun distance(coord: Coordinate2d) = coordinatePlanarDistance(this, coord)
  fun mrcvDistance(coord: Coordinate2d) = coordinateMRCVDistance(this, coord)
  fun distanceSquared(coord: Coordinate2d) = coordinatePlanarDistanceSquared(this, coord)
  fun minimumDistanceToSegment(coordA: Coordinate2d, coordB: Coordinate2d) = minDistanceToSegment(this, coordA, coordB)
  operator fun minus(other: Coordinate2d) = Coordinate2d(x - other.x, y - other.y)
  operator fun plus(other: Coordinate2d) = Coordinate2d(x + other.x, y + other.y)
  /**
   * Multiplies component by component and is not a dot product; dotProduct gives that.
   */
  operator fun times(other: Coordinate2d) = Coordinate2d(x * other.x, y * other.y)
  operator fun div(other: Coordinate2d) = Coordinate2d(x / other.x, y / other.y)
  operator fun minus(other: Double) = Coordinate2d(x - other, y - other)
  operator fun plus(other: Double) = Coordinate2d(x + other, y + other)
  operator fun times(other: Double) = Coordinate2d(x * other, y * other)
  operator fun div(other: Double) = Coordinate2d(x / other, y / other)
  /**
   * Dot product of the point with itself, which is the squared vector length.
   */
  fun dotProduct() = coordinateDotProduct(this, this)
  fun dotProduct(other: Coordinate2d) = coordinateDotProduct(this, other)
  fun roundedValues(): Coordinate2d {
    // Truncates toward zero to one decimal place: 3.76 becomes 3.7 and -3.76 becomes -3.7.
    val roundedX = (x * 10.0).toInt() / 10.0
    val roundedY = (y * 10.0).toInt() / 10.0
    return Coordinate2d(roundedX, roundedY)
  }

  fun toWGS84(): Coordinate {
    // Undoes the mirroring applied in toMRCV before the projection is inverted.
    val mercY = 12000000 - y
    // 57.29577951308232 == 180 / PI
    val lat = (2 * atan(exp(mercY / 20037508.34 * 180 * PI / 180)) - PI / 2) * 57.29577951308232
    return Coordinate(lat, x / 20037508.34 * 180)
  }

  val isZero get() = x == 0.0 && y == 0.0

  companion object {
    private val Zero = Coordinate2d(0.0, 0.0)

    val zero get() = Zero
  }
}
