package app.product

/**
 * The geographic coordinate of this package is the one in net.belteria.common.geo; the names
 * here join it for the files that import it from app.product.
 */
typealias Coordinate = net.belteria.common.geo.Coordinate

/**
 * Aliases add no new types; these are the library's own serializers under the names this package
 * uses.
 */
typealias CoordinateSerializer = net.belteria.common.geo.CoordinateSerializer

/** Planar coordinate (x, y). */
typealias GeoCoordinate = net.belteria.common.geo.Coordinate2d

typealias GeoCoordinateSerializer = net.belteria.common.geo.Coordinate2dSerializer
