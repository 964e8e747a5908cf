/*
 * Builds the configuration for the avv organization around a geometry stop filter. buildFilters
 * puts the primary client's filter first and, for test URLs only, a block of four test fixtures
 * second. findRoute uses the first entry as the main filter and the optional second as the extra
 * one, and hands the same list to ItineraryFactory.
 */
package app.route

import app.config.Configuration2
import app.delegate.ServiceLocator
import app.delegate.ServiceLocator.TestFixtures
import app.set.FormatList
import app.signet.CollectionUtils
import app.ticket.CommonOption
import geo.Filter
import geo.FilterBlock

object AvvClientConfig : RouteSearchService {
	private fun buildFilters(client: String, url: String): FormatList {
		val isTestUrl = TestHosts.isTestUrl(url)
		val list = CollectionUtils.newList<Filter>()
		// canRoute accepts any client of avv, so a client other than avv passes canRoute but fails
		// here with IllegalStateException.
		if (client != "avv") {
			throw IllegalStateException("Unsupported client '$client'")
		}
		list.add(ServiceLocator.getPrimaryClient())
		if (isTestUrl) {
			list.add(FilterBlock(CollectionUtils.listOfArray(TestFixtures.getMessageFixture(), TestFixtures.getSampleFixture(), TestFixtures.getExtraFixture(), TestFixtures.getPolygonFixture())))
		}
		return list.build()
	}

	override fun canRoute(organization: String, client: String, url: String, list: List<CommonOption>): Boolean {
		return organization == "avv"
	}

	override fun findRoute(organization: String, client: String, url: String, list: List<CommonOption>): Configuration2? {
		val filters = buildFilters(client, url)
		// Index 1 holds a filter only for test URLs, because buildFilters adds the fixture block
		// only then.
		return Configuration2(organization, client, trimAfter(url, '/'), null, null, Configuration2.StopFilter.GeometryStopFilter(filters.get(0) as Filter?, filters.getOrNull(1) as Filter?, 12), null, null, null, null, ItineraryFactory(filters), 6008)
	}

}
