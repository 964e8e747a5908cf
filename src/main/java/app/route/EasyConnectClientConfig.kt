/*
 * Chooses a configuration by an option rather than by organization or client. canRoute is true
 * when any option has key easyconnect and value true, both compared after lowercasing. findRoute
 * wraps PaymentEvent's stop filter in an EasyConnectStopFilter. It adds a set of allowed NL stop
 * codes, a primary block of the backup and default clients, and, only for test URLs, a block of
 * four test fixtures.
 */
package app.route

import app.config.Configuration2
import app.delegate.ServiceLocator
import app.delegate.ServiceLocator.TestFixtures
import app.ticket.CommonOption
import app.signet.CollectionUtils
import app.signet.SetUtils
import geo.FilterBlock

object EasyConnectClientConfig : RouteSearchService {
    override fun canRoute(organization: String, client: String, url: String, list: List<CommonOption>): Boolean {
        return list.any { commonOption -> commonOption.key.lowercase() == "easyconnect" && commonOption.value.lowercase() == "true" }
    }

    override fun findRoute(organization: String, client: String, url: String, list: List<CommonOption>): Configuration2? {
        val trimAfter = trimAfter(url, '/')
        val isTestUrl = TestHosts.isTestUrl(url)
        val stopFilter = PaymentEvent.getStopFilter()
        val filterBlock = if (isTestUrl)
            FilterBlock(CollectionUtils.listOfArray(TestFixtures.getSampleFixture(), TestFixtures.getExtraFixture(), TestFixtures.getPolygonFixture(), TestFixtures.getMessageFixture()))
        else
            null
        val filterBlock2 = FilterBlock(ServiceLocator.getBackupClient(), ServiceLocator.getDefaultClient())
        val of: Set<String> = SetUtils.of("NL:S:eghm", "NL:S:hrl", "NL:S:hrlw", "NL:S:kmr", "NL:S:lg", "NL:S:mes", "NL:S:mt", "NL:S:mtn", "NL:S:mtr", "NL:S:sgl", "NL:S:sog", "NL:S:vdl", "NL:S:vk")
        // The cast throws ClassCastException if PaymentEvent.getStopFilter returns anything other
        // than a GlobalIdStopFilter.
        return Configuration2(organization, client, trimAfter, null, null, EasyConnectStopFilter(stopFilter as Configuration2.StopFilter.GlobalIdStopFilter, of, filterBlock2, filterBlock), null, null,
                null, PaymentEvent.getTrackingConfiguration(), FullTripStepsFactory(), 3960)
    }
}
