package net.belteria.common.geo

/**
 * A closed area given by its corner points in order; serialized through PolygonSerializer.
 */
data class Polygon(val coords: List<Coordinate2d>)
