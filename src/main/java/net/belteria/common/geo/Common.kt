@file:JvmName("CommonKt")

package net.belteria.common.geo

import kotlin.math.max
import kotlin.math.min

/**
 * Smallest distance from point to any segment of the polyline, with distances taken via the WGS84
 * conversion. Fewer than two points leave the loop unrun and return Double.MAX_VALUE.
 */
fun List<Coordinate2d>.mrcvDistance(point: Coordinate2d): Double {
  var closest = Double.MAX_VALUE
  val n = size
  val n1 = n - 1
  for (i in 0 until n1) {
    val coordA = this[i]
    val coordB = this[i + 1]
    val distance: Double
    val lengthSq = coordA.distanceSquared(coordB)
    // Two equal consecutive points would make t divide by zero, so the segment is treated as a
    // single point.
    if (lengthSq == 0.0) {
      //We know there are at least two coords so we may use A
      distance = coordA.mrcvDistance(point)
    } else {
      // Otherwise, do regular calculation.
      val t = max(0.0, min(1.0, point.minus(coordA).dotProduct(coordB.minus(coordA)) / lengthSq))
      val foot = coordA.plus(coordB.minus(coordA).times(t))
      distance = point.mrcvDistance(foot)
    }
    closest = min(closest, distance)
  }
  return closest
}

/**
 * Same as mrcvDistance but with straight-line distance in the x/y plane; fewer than two points
 * return Double.MAX_VALUE.
 */
fun List<Coordinate2d>.planarDistance(point: Coordinate2d): Double {
  var closest = Double.MAX_VALUE
  val n = size
  val n1 = n - 1
  for (i in 0 until n1) {
    val coordA = this[i]
    val coordB = this[i + 1]
    val distance: Double
    val lengthSq = coordA.distanceSquared(coordB)
    if (lengthSq == 0.0) {
      //We know there are at least two coords so we may use A
      distance = coordA.distance(point)
    } else {
      // Otherwise, do regular calculation.
      val t = max(0.0, min(1.0, point.minus(coordA).dotProduct(coordB.minus(coordA)) / lengthSq))
      val foot = coordA.plus(coordB.minus(coordA).times(t))
      distance = point.distance(foot)
    }
    closest = min(closest, distance)
  }
  return closest
}

/**
 * The foot is always found in the plane; only the final distance uses distanceFunc, so a
 * non-planar function measures to a planar foot.
 */
fun List<Coordinate2d>.distance(point: Coordinate2d, distanceFunc: (Coordinate2d, Coordinate2d) -> Double): Double {
  var closest = Double.MAX_VALUE
  val n = size
  val n1 = n - 1
  for (i in 0 until n1) {
    val coordA = this[i]
    val coordB = this[i + 1]
    val distance: Double
    val lengthSq = coordA.distanceSquared(coordB)
    if (lengthSq == 0.0) {
      //We know there are at least two coords so we may use A
      distance = distanceFunc(coordA, point)
    } else {
      // Otherwise, do regular calculation.
      val t = max(0.0, min(1.0, point.minus(coordA).dotProduct(coordB.minus(coordA)) / lengthSq))
      val foot = coordA.plus(coordB.minus(coordA).times(t))
      distance = distanceFunc(point, foot)
    }
    closest = min(closest, distance)
  }
  return closest
}

/**
 * Foot is computed in planar coordinates, then the distance to it goes through WGS84.
 */
fun mrcvDistanceToLine(a: Coordinate2d, b: Coordinate2d, point: Coordinate2d): Double {
  val distance: Double
  val lengthSq = a.distanceSquared(b)
  if (lengthSq == 0.0) {
    //We know there are at least two coords so we may use A
    distance = a.mrcvDistance(point)
  } else {
    // Otherwise, do regular calculation.
    val t = max(0.0, min(1.0, point.minus(a).dotProduct(b.minus(a)) / lengthSq))
    val foot = a.plus(b.minus(a).times(t))
    distance = point.mrcvDistance(foot)
  }
  return distance
}

fun planarDistanceToLine(a: Coordinate2d, b: Coordinate2d, point: Coordinate2d): Double {
  val distance: Double
  val lengthSq = a.distanceSquared(b)
  if (lengthSq == 0.0) {
    //We know there are at least two coords so we may use A
    distance = a.distance(point)
  } else {
    // Otherwise, do regular calculation.
    val t = max(0.0, min(1.0, point.minus(a).dotProduct(b.minus(a)) / lengthSq))
    val foot = a.plus(b.minus(a).times(t))
    distance = point.distance(foot)
  }
  return distance
}

fun distanceToLine(a: Coordinate2d, b: Coordinate2d, p: Coordinate2d, distanceFunc: (Coordinate2d, Coordinate2d) -> Double): Double {
  val lengthSq = a.distanceSquared(b)
  if (lengthSq == 0.0) {
    //We know there are at least two coords so we may use A
    return distanceFunc(a, p)
  } else {
    // Otherwise, do regular calculation.
    val t = max(0.0, min(1.0, p.minus(a).dotProduct(b.minus(a)) / lengthSq))
    return distanceFunc(p, a.plus(b.minus(a).times(t)))
  }
}

fun List<Coordinate2d>.boundingBox(): BoundingBox {
  var left = Double.MAX_VALUE
  var right = -Double.MAX_VALUE
  var top = -Double.MAX_VALUE
  var bottom = Double.MAX_VALUE

  forEach { p ->
    left = min(p.x, left)
    right = max(p.x, right)
    bottom = min(p.y, bottom)
    top = max(p.y, top)
  }

  // Built with the minimum y as leftUpper, matching the top-is-smaller-y rule of BoundingBox. An
  // empty list gives corners at plus and minus Double.MAX_VALUE, not BoundingBox.empty.
  return BoundingBox(Coordinate2d(left, bottom), Coordinate2d(right, top))
}
