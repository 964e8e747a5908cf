/*
 * Turns a tracking configuration into a TrackingManager: on first use it attaches a daily tracking
 * log file to the shared logger, then loads tile data from four asset files into one
 * ComponentGraph and creates one provider per configured feature. Features are visited in the
 * declaration order of Feature.entries, not in the configuration's order, so a provider that needs
 * a location source finds one only if a location provider was already added earlier in that walk.
 * The graph and the provider list then go to the TrackingManager.
 */
package app.ticket

import android.content.Context
import app.device.AppInfo
import app.device.BatteryProvider
import app.logging.CiboLogger
import app.logging.LogFileHelper
import app.logging.fileAppender
import app.messages.IvantoProvider
import app.task.StopProvider
import app.vehicle.OdmVehicleProvider
import gis.tiles.AssetFileSource
import gis.tiles.ComponentGraph
import location.FusedLocationProvider
import location.SystemLocationProvider
import storage.files.FileHandle
import tracking2.Feature
import tracking2.TrackingConfiguration
import tracking2.TrackingManager
import provider.BaseLocationProvider
import provider.Provider
import beacon.BeaconLocationProvider

/** The tracking log file, set up once per process. */
private var trackingLogFile: FileHandle? = null

/**
 * Instantiates a [TrackingManager] based on a [TrackingConfiguration].
 *
 * All we have to do, is build the configured entities.
 */
internal class ProviderListBuilder(private val context: Context) : (TrackingConfiguration) -> TrackingManager {

    override fun invoke(configuration: TrackingConfiguration): TrackingManager {
        val appInfo = AppInfo(context)

        // The file is opened only on the first call in the process, so later builds reuse it
        // instead of adding a second appender; a process that runs past midnight keeps writing to
        // the first day's file.
        if (trackingLogFile == null) {
            // One log file per day, named by the ISO date, for example BELTERIA_TRACKING_2024-01-31.
            val logFile: FileHandle = LogFileHelper(appInfo, "BELTERIA_TRACKING").openTodayFile()
            CiboLogger.getInstance().addAppender(fileAppender(logFile))
            trackingLogFile = logFile
        }
        val beaconAreaTileSource = AssetFileSource(appInfo.context_, "STOP_AREA_Beacon.bin")
        val stopAreaTileSource = AssetFileSource(appInfo.context_, "STOP_AREA.bin")
        val linkAreaTileSource = AssetFileSource(appInfo.context_, "LINK_AREA.bin")
        // The beacon, stop and route providers below all share this one graph, so they read the
        // same tile data.
        val tileRepository = ComponentGraph(AssetFileSource(appInfo.context_, "dataVersion.json"), beaconAreaTileSource, stopAreaTileSource, linkAreaTileSource, appInfo.context_)

        val providers = ArrayList<Provider>()

        // Unconfigured features are skipped; the when below is used as an expression over the
        // enum, so a new Feature entry needs its own branch or the code will not compile.
        for (feature in Feature.entries) {
            if (!configuration.providers.contains(feature)) {
                continue
            }

            val provider: Provider = when (feature) {
                Feature.LocationGPS -> {
                    SystemLocationProvider(appInfo)
                }
                Feature.LocationBLE -> {
                    // Wraps a system location provider and a beacon provider over the tile graph
                    // into one provider.
                    FusedLocationProvider(SystemLocationProvider(appInfo), BeaconLocationProvider(appInfo, tileRepository))
                }
                Feature.StopInfo -> {
                    // Takes the first provider already in the list that is a BaseLocationProvider;
                    // if none was added earlier in this loop, building fails with an exception.
                    val locationSource: BaseLocationProvider = providers.filterIsInstance(BaseLocationProvider::class.java).firstOrNull() ?: throw Exception("Missing LocationProvider in Configuration.Providers")
                    StopProvider(locationSource, configuration.stopInfoProviderConfiguration, tileRepository)
                }
                Feature.RouteInfo -> {
                    IvantoProvider(appInfo, tileRepository.options)
                }
                Feature.BatteryInfo -> {
                    BatteryProvider(appInfo)
                }
                Feature.VehicleInfoODM -> {
                    // Needs both its own configuration section and an earlier location provider;
                    // if either is missing, an exception is thrown.
                    val odmConfiguration = configuration.odmVehicleInfoProviderConfiguration ?: throw Exception("Missing odmVehicleInfoProviderConfiguration in config")
                    val locationSource: BaseLocationProvider = providers.filterIsInstance(BaseLocationProvider::class.java).firstOrNull() ?: throw Exception("Missing LocationProvider in Configuration.Providers")
                    OdmVehicleProvider(appInfo, odmConfiguration, locationSource)
                }
            }

            providers.add(provider)
        }

        // Providers are passed in the order they were built.
        return TrackingManager(tileRepository, providers)
    }

}
