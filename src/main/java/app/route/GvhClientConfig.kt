/*
 * Configures the gvh organization's gvh client with a geometry stop filter, an OdmRepository and a
 * TrackingConfiguration. buildTransitMetadata turns each feature from the secondary client into an
 * OdmArea. findRoute calls it once for the repository and twice more for the vehicle filter, so
 * the feature list is read three times per findRoute.
 */
package app.route

import app.config.Configuration2
import app.delegate.ServiceLocator
import app.delegate.ServiceLocator.TestFixtures
import app.json.JsonString
import app.odm.OdmArea
import app.odm.OdmConfiguration
import app.odm.OdmRepository
import app.signet.CollectionUtils
import app.ticket.CommonOption
import app.vehicle.VehicleFilter
import app.vehicle.VehicleInfo
import geo.FilterBlock
import tracking2.Feature
import tracking2.TrackingConfiguration

object GvhClientConfig : RouteSearchService {
    /**
     * Features without a string Name, a string ID or a filter are skipped without error, and the
     * vehicle list always holds the one fixed UUID below.
     */
    private fun buildTransitMetadata(): OdmConfiguration {
        val list = ServiceLocator.getSecondaryClient()
        val list2 = arrayListOf<OdmArea>()
        for (feature in list) {
            val propertiesMap = feature.properties
            val value = (propertiesMap["Name"] as? JsonString)?.value
            val value2 = (propertiesMap["ID"] as? JsonString)?.value
            val filter = feature.filter
            if (value != null && value2 != null && filter != null) {
                list2.add(OdmArea(value, value2, filter))
            }
        }
        return OdmConfiguration(list2, CollectionUtils.listOf("47D55370-248C-4A17-9374-4B246A174098"))
    }

    override fun canRoute(organization: String, client: String, url: String, list: List<CommonOption>): Boolean {
        return organization == "gvh" && client == "gvh"
    }

    override fun findRoute(organization: String, client: String, url: String, list: List<CommonOption>): Configuration2? {
        val trimAfter = trimAfter(url, '/')
        // Unlike AvvClientConfig and EasyConnectClientConfig, the test-host check here runs on the
        // trimmed URL rather than the raw one.
        val isTestUrl = TestHosts.isTestUrl(trimAfter)
        // Test URLs get a second filter made of four test fixtures; otherwise the second filter is
        // null.
        val stopFilter = Configuration2.StopFilter.GeometryStopFilter(ServiceLocator.getTertiaryClient(), if (isTestUrl) FilterBlock(CollectionUtils.listOfArray(TestFixtures.getSampleFixture(), TestFixtures.getExtraFixture(), TestFixtures.getPolygonFixture(), TestFixtures.getMessageFixture())) else null, 12)
        val odmRepository = OdmRepository.DefaultOdmRepository(buildTransitMetadata())
        // The vehicle filter creates one VehicleInfo per UUID in the metadata and reuses the
        // metadata's areas for matching.
        val trackingConfiguration = TrackingConfiguration(
                        CollectionUtils.listOfArray(Feature.LocationBLE, Feature.RouteInfo, Feature.StopInfo, Feature.BatteryInfo, Feature.VehicleInfoODM),
                        VehicleFilter(
                                buildTransitMetadata().vehicleUUIDs.map { uuid -> VehicleInfo(uuid) },
                                buildTransitMetadata().areas),
                        2,
        )
        return Configuration2(organization, client, trimAfter, null, null, stopFilter, odmRepository, null, null, trackingConfiguration, CompactTripStepsFactory(), 3704)
    }

}
