/*
 * Answers route requests for the "vor" profile, and canRoute matches on the profile alone. The
 * returned Configuration2 has a stop filter built from the remote client, plus a block of fixtures
 * when the base URL is a test URL. Its ticket reminders come from a new AustrianRouteFactory.
 */
package app.route

import app.config.Configuration2
import app.delegate.ServiceLocator
import app.filter.Filter
import app.filter.FilterBlock
import app.ticket.CommonOption
import tracking2.Feature
import tracking2.TrackingConfiguration

object VorProfile : RouteSearchService {

    override fun canRoute(
        profile: String?, network: String?, apiBaseUrl: String, options: List<CommonOption>
    ): Boolean {
        return profile == "vor"
    }

    override fun findRoute(
        profile: String?, network: String?, apiBaseUrl: String, options: List<CommonOption>
    ): Configuration2 {
        // trimEnd strips every trailing slash, so "api//" becomes "api"; the untrimmed value is
        // the one tested for a test URL.
        val host = apiBaseUrl.trimEnd('/')
        val includeTestData = apiBaseUrl.isTestUrl()
        val filters = buildList<Filter> {
            add(ServiceLocator.remoteClient)
            if (includeTestData) add(
                FilterBlock(
                    listOf(
                        ServiceLocator.TestFixtures.sampleFixture,
                        ServiceLocator.TestFixtures.extraFixture,
                        ServiceLocator.TestFixtures.polygonFixture,
                        ServiceLocator.TestFixtures.messageFixture
                    )
                )
            )
        }
        // hide is always the remote client at index 0; show is the fixture block at index 1 for
        // test URLs and null otherwise.
        val stopFilter = Configuration2.StopFilter.GeometryStopFilter(
            hide = filters.first(),
            show = filters.getOrNull(1)
        )
        val tracking = TrackingConfiguration(
            features = listOf(
                Feature.LocationBLE,
                Feature.RouteInfo,
                Feature.StopInfo,
                Feature.BatteryInfo
            )
        )
        val notificationConfig = Configuration2.NotificationConfiguration(showLineNumber = false)
        val optionsConfig = Configuration2.OptionsConfiguration(true)
        // The four tracking features, hidden line numbers and the options flag set to true are the
        // same on every call.
        return Configuration2(
            profile = profile,
            network = network,
            baseUrl = host,
            stopFilter = stopFilter,
            ticketReminders = AustrianRouteFactory(),
            notificationConfiguration = notificationConfig,
            optionsConfiguration = optionsConfig,
            trackingConfiguration = tracking
        )
    }

}
