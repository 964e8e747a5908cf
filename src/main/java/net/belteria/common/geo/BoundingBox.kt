/*
 * Axis-aligned rectangle whose y axis grows downward, so top is leftUpper.y and bottom is
 * rightLower.y. Its edge values drive containment, point distance, union and scaling, and each of
 * these returns a new box or a plain value.
 */
package net.belteria.common.geo

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

data class BoundingBox(val leftUpper: Coordinate2d, val rightLower: Coordinate2d) {
  companion object {
    private val Empty = BoundingBox(Coordinate2d.zero, Coordinate2d.zero)

    val empty get() = Empty
  }

  val height get() = rightLower.y - leftUpper.y

  val width get() = rightLower.x - leftUpper.x

  val left get() = leftUpper.x
  val right get() = rightLower.x
  val top get() = leftUpper.y
  val bottom get() = rightLower.y

  val center get() = Coordinate2d(left + width / 2, top + height / 2)

  /**
   * Only a box with both corners at the origin counts as empty; other zero-size boxes do not.
   */
  val isEmpty get() = this == Empty
  fun contains(coord: Coordinate2d) = contains(coord.x, coord.y)

  fun contains(x: Double, y: Double) = left <= x && x <= right && top <= y && y <= bottom

  fun distance(p: Coordinate2d) = distance(p.x, p.y)
  /**
   * Gives zero inside or on the edge; box (0,0)-(10,10) and point (13,14) give dx 3 and dy 4, so
   * the result is 5.
   */
  fun distance(x: Double, y: Double): Double {
    val dx = maxOf(0.0, left - x, x - right)
    val dy = maxOf(0.0, top - y, y - bottom)
    return sqrt(dx * dx + dy * dy)
  }

  fun union(other: BoundingBox) = BoundingBox(
    Coordinate2d(min(leftUpper.x, other.leftUpper.x), min(leftUpper.y, other.leftUpper.y)),
    Coordinate2d(max(rightLower.x, other.rightLower.x), max(rightLower.y, other.rightLower.y)))

  /**
   * Keeps the center fixed; with width 10, center x 5 and s 2, x spans -5 to 15.
   */
  fun scale(s: Double): BoundingBox {
    val diffX = width * s * 0.5
    val diffY = height * s * 0.5
    val center = center
    return BoundingBox(
      Coordinate2d(center.x - diffX, center.y - diffY),
      Coordinate2d(center.x + diffX, center.y + diffY))
  }
}
