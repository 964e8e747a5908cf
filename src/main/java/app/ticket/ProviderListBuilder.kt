package app.ticket

import timedlocation.TimedLocationProvider
import android.content.Context
import app.device.AppInfo
import app.device.now
import app.logging.CiboLogger
import app.logging.fileAppender
import app.messages.IvantoProvider
import app.task.StopProvider
import app.vehicle.OdmVehicleProvider
import de.rendavia.mticket.peer.ticket.TicketProductsMapper
import gis.tiles.AssetFileSource
import gis.tiles.ComponentGraph
import location.FusedLocationProvider
import location.SystemLocationProvider
import storage.files.FileHandle
import tracking2.Feature
import tracking2.TrackingConfiguration
import tracking2.TrackingManager
import provider.LocationProvider
import provider.LocationSource
import beacon.BeaconLocationProvider
import passive.PassiveProvider
import nearby.NearbyProvider

/**
 * Instantiates a [TrackingManager] based on a [TrackingConfiguration].
 *
 * All we have to do, is build the configured entities.
 */
internal class ProviderListBuilder(private val context: Context) : (TrackingConfiguration) -> TrackingManager {

    /**
     * Builds one provider per configured feature, walking Feature.entries in declaration order, so
     * a provider can only use providers built before it.
     */
    override fun invoke(configuration: TrackingConfiguration): TrackingManager {
        val appInfo = AppInfo(context)

        // Logging is set up only once per stored file, so repeated builds don't add duplicate file
        // appenders.
        if (getFile() == null) {
            CiboLogger.getInstance().init()
            val isoDate = now().format("yyyy-MM-dd")

            // One log file per day, named by the ISO date, for example BELTERIA_TRACKING_2024-01-31.
            val logFile: FileHandle = appInfo.storage.getDateFile("BELTERIA_TRACKING_$isoDate")
            CiboLogger.getInstance().addAppender(fileAppender(logFile))
            setFile(logFile)
        }
        val beaconAreaTileSource = AssetFileSource(appInfo.context_, "STOP_AREA_Beacon.bin")
        val stopAreaTileSource = AssetFileSource(appInfo.context_, "STOP_AREA.bin")
        val linkAreaTileSource = AssetFileSource(appInfo.context_, "LINK_AREA.bin")
        // All providers share this single tile repository.
        val tileRepository = ComponentGraph(AssetFileSource(appInfo.context_, "dataVersion.json"), beaconAreaTileSource, stopAreaTileSource, linkAreaTileSource, TicketProductsMapper(1, appInfo.context_))

        val providers = mutableListOf<LocationProvider>()

        // Iterating the enum rather than the configured set fixes the build order regardless of
        // how the configuration lists features.
        for (feature in Feature.entries) {
            if (!configuration.providers.contains(feature)) {
                continue
            }

            // Both GOOGLE_LOCATION and MZ_LOCATION yield the same system provider.
            val provider: LocationProvider = when (feature) {
                Feature.GOOGLE_LOCATION, Feature.MZ_LOCATION -> {
                    SystemLocationProvider(appInfo)
                }
                Feature.FUSED_LOCATION -> {
                    FusedLocationProvider(SystemLocationProvider(appInfo), BeaconLocationProvider(appInfo, tileRepository))
                }
                Feature.STOP_INFO -> {
                    // Needs a location source built earlier in this loop, otherwise building fails
                    // with an exception.
                    val locationSource: LocationSource = providers.filterIsInstance(LocationSource::class.java).firstOrNull() ?: throw Exception("Missing LocationProvider in Configuration.Providers")
                    StopProvider(locationSource, configuration.stopInfoProviderConfiguration, tileRepository)
                }
                Feature.TIMED_LOCATION -> {
                    val locationSource: LocationSource = providers.filterIsInstance(LocationSource::class.java).firstOrNull() ?: throw Exception("Missing LocationProvider in Configuration.Providers")
                    TimedLocationProvider(locationSource, tileRepository)
                }
                Feature.IVANTO -> {
                    IvantoProvider(appInfo, tileRepository.messageSource)
                }
                Feature.ODM_VEHICLE_INFO -> {
                    // ODM needs both its own configuration and an earlier location source, and
                    // throws if either is absent.
                    val odmConfiguration = configuration.odmVehicleInfoProviderConfiguration ?: throw Exception("Missing odmVehicleInfoProviderConfiguration in config")
                    val locationSource: LocationSource = providers.filterIsInstance(LocationSource::class.java).firstOrNull() ?: throw Exception("Missing LocationProvider in Configuration.Providers")
                    OdmVehicleProvider(appInfo, odmConfiguration, locationSource)
                }
                Feature.PASSIVE -> {
                    PassiveProvider(appInfo)
                }
                Feature.NEARBY -> {
                    NearbyProvider(appInfo)
                }
            }

            providers.add(provider)
        }

        return TrackingManager(tileRepository, providers)
    }

}
