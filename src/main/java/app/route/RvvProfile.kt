/*
 * Serves route searches for the city "rvv". It pairs a geometry stop filter, wrapped in
 * ShowDialogOwner, with a TransitStageFactory that gets the same authenticator list.
 */
package app.route

import app.config.Configuration2
import app.ticket.CommonOption
import app.delegate.ServiceLocator
import app.delegate.ServiceLocator.TestFixtures
import id.Filter
import id.FilterBlock
import text.StringUtils

internal object RvvProfile : RouteSearchService {

    override fun canRoute(city: String, client: String, url: String, extra: List<CommonOption>): Boolean {
        return city == "rvv"
    }

    override fun findRoute(city: String, client: String, url: String, extra: List<CommonOption>): Configuration2 {
        val isTest = TestHosts.isTestUrl(url)

        val authenticator = buildList<Any> {
            // Only client "rvv" is accepted; any other aborts with IllegalStateException.
            if (client == "rvv")
                add(ServiceLocator.getAuthClient())
            else throw (IllegalStateException("Unsupported client '$client'"))

            if (isTest) {
                // Test URLs add a second element: a FilterBlock of four fixtures, one more than
                // the mvv profile adds.
                add(FilterBlock(listOf(TestFixtures.getSampleFixture(), TestFixtures.getExtraFixture(), TestFixtures.getPolygonFixture(), TestFixtures.getMessageFixture())))
            }
        }

        val pathSegmentAtx = StringUtils.segmentAt(url, '/')
        // first() reads the client slot, and getOrNull(1) reads the fixture block, which is null
        // outside tests.
        val movability = ShowDialogOwner(Configuration2.StopFilter.GeometryStopFilter(authenticator.first() as Filter, authenticator.getOrNull(1) as Filter?))
        return Configuration2(city, client, pathSegmentAtx, null, null, movability, null, null, null, null, TransitStageFactory(authenticator))
    }
}
