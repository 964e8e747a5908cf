/*
 * Turns beacon ranging results into vehicle events. It ranges for every configured uuid, but only
 * while started. Location events from other providers pick the current area, whose name becomes
 * the line name of each detected vehicle. Each ranging pass emits VehicleUpdate when the detected
 * list changes. It also keeps one current vehicle, emitting VehicleFound when one appears and
 * VehicleLost when it leaves range.
 */
package app.vehicle

import app.device.AppInfo
import app.device.Beacon
import net.belteria.common.util.BeaconMonitor
import provider.Provider
import tracking2.Event
import tracking2.Event.VehicleInfo

internal class OdmVehicleProvider(
    appInfo: AppInfo,
    config: OdmVehicleInfoProviderConfiguration,
    providerManager: Provider,
) : Provider(0), BeaconMonitor.RangingListener, Provider.Listener {
    private var currentArea: VehicleFilter? = null
    private var lastVehicle: VehicleInfo? = null

    override val tag: String = "Provider.ODM"

    private val areas: List<VehicleFilter> = config.areas

    private val scanner =
        BeaconMonitor(config.vehicleConfigs.map(OdmVehicleConfig::uuid).toHashSet(), this, appInfo)

    private var vehicles: List<VehicleInfo> = emptyList()

    init {
        // The provider manager registers this instance during construction.
        providerManager.register(this)
    }

    override fun onProviderEvent(provider: Provider, event: Event) {
        event.location?.wgs84?.also { location ->
            areas.firstOrNull { it.matches(location) }?.also {
                currentArea = it
            }
        }
    }

    override fun onBeaconsRanged(scanner: BeaconMonitor, beacons: List<Beacon>) {
        // Ranging callbacks are dropped when the provider is not running.
        if (!isRunning) {
            return
        }

        // The sort order decides which vehicle becomes current, because index 0 is taken below.
        val rangedVehicles = beacons.sorted()
            .map { beacon -> Vehicle(beacon.uuid, beacon.major, beacon.minor) }

        val detectedVehicles = rangedVehicles
            .map { (uuid, major, minor) ->
                VehicleInfo(
                    id = "beacon:$uuid:$major:$minor",
                    lineName = currentArea?.name ?: "SPRINTI",
                ).apply { mode = "ON_DEMAND" }
            }
            .map { vehicleInfo ->
                vehicleInfo.apply {
                    // Keep the first-seen time of vehicles that were already in range
                    (vehicles.firstOrNull { it.id == id }?.firstSeenAt)?.also {
                        // Vehicles already in range keep their earlier firstSeenAt, so the time is
                        // not reset on every pass.
                        firstSeenAt = it
                    }
                }
            }

        val previousVehicleInfo = lastVehicle

        logger.debug { "Ranged vehicles: $rangedVehicles" }
        logger.debug { "Current vehicle: $previousVehicleInfo" }

        if (detectedVehicles != vehicles) {
            emit(Event(action = Event.Action.VehicleUpdate, vehicleInfo = detectedVehicles))
            // The stored list is replaced only when it differs, and it is the source for the next
            // pass's firstSeenAt lookup.
            vehicles = detectedVehicles
        }

        when (previousVehicleInfo) {
            null -> {
                if (detectedVehicles.isNotEmpty()) {
                    logger.infoLazy { "Vehicle found: $detectedVehicles" }
                    // The first detected vehicle becomes current.
                    lastVehicle = detectedVehicles[0]
                    emit(Event(action = Event.Action.VehicleFound, vehicleInfo = detectedVehicles))
                }
            }

            else -> {
                logger.debug { "Checking current vehicle" }
                // The current vehicle is kept as long as the new list contains an equal entry, and
                // it is not refreshed from that entry.
                if (!detectedVehicles.contains(previousVehicleInfo)) {
                    logger.infoLazy { "Vehicle lost" }
                    lastVehicle = null
                    // In the same pass, VehicleLost is emitted before any VehicleFound for the new
                    // first vehicle.
                    emit(Event(action = Event.Action.VehicleLost, vehicleInfo = listOf(previousVehicleInfo)))
                    if (detectedVehicles.isNotEmpty()) {
                        logger.infoLazy { "Vehicle found: $detectedVehicles" }
                        lastVehicle = detectedVehicles[0]
                        emit(Event(action = Event.Action.VehicleFound, vehicleInfo = detectedVehicles))
                    }
                } else {
                    logger.debug { "Current vehicle still in range" }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // super.onStart() still runs on a repeated start, but ranging is started only once per
        // running period.
        if (isRunning) {
            return
        }

        isRunning = true
        scanner.startRanging()
    }

    override fun onStop() {
        super.onStop()

        // Stopping always clears the running flag and stops ranging, even if the provider was not
        // running.
        isRunning = false
        scanner.stopRanging()
    }
}
