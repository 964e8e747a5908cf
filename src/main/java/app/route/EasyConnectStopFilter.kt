/*
 * Adds geometry and stop-code rules on top of a GlobalIdStopFilter. matchesName, matches and
 * matchesLocation first ask the base filter and fall back to their own rule only when it says no.
 */
package app.route

import app.config.Configuration2
import app.delegate.toGeoPoint
import app.keystore.GeoDistance
import app.product.Coordinate
import geo.FilterBlock
import gesture.hittest.containsPoint
import tracking2.TrackingData.StopInfo

class EasyConnectStopFilter(val base: Configuration2.StopFilter.GlobalIdStopFilter,
				 val allowedStopCodes: Set<String>,
				 val primaryFilter: FilterBlock,
				 val secondaryFilter: FilterBlock?) : Configuration2.StopFilter {

	/**
	 * A point counts when it lies inside the primary block, or closer than radius + 1000 to its
	 * shape, or inside the secondary block when one is set. With radius 0 a distance of 999
	 * passes.
	 */
	override fun isWithinRadius(coordinate: Coordinate, radius: Int): Boolean {
		val localVector = toGeoPoint(coordinate)
		if (containsPoint(primaryFilter, localVector)) {
			return true
		}
		if (GeoDistance.distanceToShape(primaryFilter, localVector) < radius + 1000) {
			return true
		}
		return secondaryFilter != null && containsPoint(secondaryFilter, localVector)
	}

    override fun matchesName(stopInfo: StopInfo): Boolean {
        if (base.matchesName(stopInfo)) {
            return true
        }
        // A stop with neither parentId nor id passes. An NL: stop passes only if its code is not
        // in the allowed set, and any other prefix fails.
        val string = stopInfo.parentId ?: stopInfo.id
        ?: return true
        return if (string.startsWith("NL:")) {
            !allowedStopCodes.contains(string)
        } else false
    }

    override fun matches(stopInfo: StopInfo): Boolean {
        // Without parentId or id the stop is rejected here, the reverse of matchesName.
        return if (base.matchesLocation(stopInfo)) true else allowedStopCodes.contains(stopInfo.parentId ?: stopInfo.id
		?: return false)
    }

    override fun matchesLocation(stopInfo: StopInfo): Boolean {
        if (base.matchesLocation(stopInfo)) {
            return true
        }
        // A stop with no coordinate is accepted; otherwise the radius check runs with radius 0.
        return isWithinRadius(stopInfo.coordinate ?: return true, 0)
    }

}
