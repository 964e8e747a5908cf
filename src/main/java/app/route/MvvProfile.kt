/*
 * Serves route searches for the city "mvv". findRoute builds a Configuration2 whose stop filter is
 * a GeometryFilter and whose stage factory receives the same authenticator list. GeometryFilter
 * reads that list by position and builds its area once, at construction. Both of its overrides
 * check the area before they defer to the parent filter.
 */
package app.route

import app.config.Configuration2
import app.ticket.CommonOption
import app.delegate.ServiceLocator
import app.delegate.ServiceLocator.TestFixtures
import app.ticket.toGeoPoint
import id.Filter
import id.FilterBlock
import id.MultiPathShape
import app.product.Coordinate
import shapes.PolygonBuilder
import text.StringUtils
import tracking2.Event

internal object MvvProfile : RouteSearchService {

    override fun canRoute(city: String, client: String, url: String, extra: List<CommonOption>): Boolean {
        return city == "mvv"
    }

    override fun findRoute(city: String, client: String, url: String, extra: List<CommonOption>): Configuration2 {
        val isTest = TestHosts.isTestUrl(url)
        val authenticator = buildList<Any> {
            // Any client other than these two aborts with IllegalStateException before the list is
            // finished, so the list always starts with a client object.
            if (client == "mvv" || client == "mvg") {
                add(ServiceLocator.getAltClient())
            } else throw (IllegalStateException("Unsupported client '$client'"))
            if (isTest) {
                // Only test URLs add this second slot: a FilterBlock of three fixtures.
                add(FilterBlock(listOf(TestFixtures.getSampleFixture(), TestFixtures.getExtraFixture(), TestFixtures.getPolygonFixture())))
            }
        }
        val pathSegmentAtx = StringUtils.segmentAt(url, '/')
        // Slot 1 is read with getOrNull, so outside tests the secondary filter is null. Both casts
        // assume the slots hold Filter instances.
        val movability = GeometryFilter(authenticator.get(0) as Filter, authenticator.getOrNull(1) as Filter?)
        return Configuration2(city, client, pathSegmentAtx, null, null, movability, null, null, null, null, MvvStageFactory(authenticator))
    }

    internal class GeometryFilter(geometry: Filter, secondaryGeometry: Filter?) :
        Configuration2.StopFilter.GeometryStopFilter(geometry, secondaryGeometry, emptyList()) {
            // Rectangular service area; locations outside it match without further checks.
            private val area : MultiPathShape

        init {
            // The polygon is built by passing RouteConfigurator case 0 to ring, which supplies the
            // rectangle's corner points.
            val `$this$polygon$iv` = PolygonBuilder(0)
            `$this$polygon$iv`.ring(RouteConfigurator(0))
            area = `$this$polygon$iv`.build()

        }



        override fun isWithinRadius(location: Coordinate, radius: Int):Boolean {
            val where = location.toGeoPoint()
            if (!gesture.hittest.containsPoint(area, where))
                return true;
            return  super.isWithinRadius(location,radius)
        }


        override fun matchesLocation(stopInfo: Event.StopInfo): Boolean {
            // A stop without a coordinate counts as a match and skips every geometry check.
            val location = stopInfo.coordinate ?: return true

            val where = location.toGeoPoint()
            if (!gesture.hittest.containsPoint(area, where))
                return true;
            return super.matchesLocation(stopInfo)
        }
    }
}
