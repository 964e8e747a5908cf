/*
 * Free functions behind Coordinate2d's planar, squared, segment and latitude/longitude distance
 * methods.
 */
@file:JvmName("CoordinateKt")

package net.belteria.common.geo

import kotlin.math.sqrt

fun coordinateDotProduct(a: Coordinate2d, b: Coordinate2d) = a.x * b.x + a.y * b.y

fun minDistanceToSegment(p: Coordinate2d, a: Coordinate2d, b: Coordinate2d): Double {
  val vecX = b.x - a.x
  val vecY = b.y - a.y
  if (vecX == 0.0 && vecY == 0.0) {
    //We know there are at least two coords so we may use A
    return a.distance(p)
  } else {
    // Otherwise, do regular calculation.
    val t = ((p.x - a.x) * vecX + (p.y - a.y) * vecY) / (vecX * vecX + vecY * vecY)
    // t is the projection of p onto a→b as a fraction of its length. With a=(0,0), b=(10,0) and
    // p=(5,3), t is 0.5 and the result is 3; p=(-4,3) gives t -0.4 and a distance of 5 to a.
    return when {
      t < 0 -> a.distance(p)
      t > 1 -> b.distance(p)
      else -> p.distance(Coordinate2d(a.x + vecX * t, a.y + vecY * t))
    }
  }
}

fun coordinatePlanarDistance(a: Coordinate2d, b: Coordinate2d): Double {
  val dx = b.x - a.x
  val dy = b.y - a.y
  return sqrt(dx * dx + dy * dy)
}

/**
 * Converts both points to latitude/longitude and measures along the sphere rather than in the
 * plane.
 */
fun coordinateMRCVDistance(a: Coordinate2d, b: Coordinate2d) = a.toWGS84().distance(b.toWGS84())

fun coordinatePlanarDistanceSquared(a: Coordinate2d, b: Coordinate2d): Double {
  val dx = b.x - a.x
  val dy = b.y - a.y
  return dx * dx + dy * dy
}
