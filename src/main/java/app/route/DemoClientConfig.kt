/*
 * Serves only the demo organization with the demo client. Its geometry stop filter nests the demo
 * client's filter with a block holding the sample test fixture and sets no secondary filter. Trips
 * are built with BasicTripStepsFactory, and the URL passes through trimAfter before it is stored.
 */
package app.route

import app.config.Configuration2
import app.delegate.ServiceLocator
import app.delegate.ServiceLocator.TestFixtures
import app.signet.CollectionUtils
import app.ticket.CommonOption
import geo.FilterBlock

object DemoClientConfig : RouteSearchService {
    override fun canRoute(organization: String, client: String, url: String, list: List<CommonOption>): Boolean {
        if (organization == "demo" && client == "demo") {
            return true
        }
        return false
    }

    override fun findRoute(organization: String, client: String, url: String, list: List<CommonOption>): Configuration2? {
        return Configuration2(organization, client, trimAfter(url, '/'), null, null, Configuration2.StopFilter.GeometryStopFilter(FilterBlock(ServiceLocator.getDemoClient(), FilterBlock(CollectionUtils.listOf(TestFixtures.getSampleFixture()))), null, 14), null, null, null, null, BasicTripStepsFactory(), 8056)
    }
}
