package beacon

import app.device.AppInfo
import app.device.Beacon
import app.device.now
import gis.tiles.RequestContext
import net.belteria.common.util.BeaconMonitor
import provider.BaseLocationProvider
import tracking2.Event

/**
 * The app's own position from the beacons of the stop data: each ranging gives a location update
 * at the nearest known beacon (source "beacon", with the known beacons seen), or location unknown
 * when none of them is in range.
 */
internal class BeaconLocationProvider(appInfo: AppInfo, private val tiles: RequestContext) : BaseLocationProvider(),
    BeaconMonitor.RangingListener {
    override val tag = "Provider.BeaconLocation"

    /**
     * Lazy, so the beacon UUIDs are read from the repository only when the monitor is first used,
     * not at construction.
     */
    private val monitor by lazy { BeaconMonitor(tiles.beaconRepository.uuids.toHashSet(), this, appInfo) }
    private var lastUpdate: Event? = null

    override fun onStart() {
        // A second start while running would start ranging again; the flag stops that.
        if (isRunning) return
        monitor.startRanging()
        isRunning = true
    }

    override fun onStop() {
        monitor.stopRanging()
        // Cleared so getCurrentLocationInfo can't return a position from before the stop.
        lastUpdate = null
        isRunning = false
    }

    override fun onBeaconsRanged(monitor: BeaconMonitor, beacons: List<Beacon>) {
        // Rangings that arrive after onStop are dropped.
        if (!isRunning) return
        // Sorted by distance before matching, so the first known beacon is the nearest one.
        // Beacons missing from the repository are skipped.
        val known = beacons.sortedBy { it.distance }.mapNotNull { ranged ->
            tiles.beaconRepository.findBeacon(ranged.major, ranged.minor, ranged.uuid)?.let {
                Event.BeaconInfo(it.type, it.uuid, it.major, it.minor, it.globalId, it.level, it.elevation, it.coord, ranged.distance)
            }
        }
        val nearest = known.firstOrNull()
        lastUpdate = nearest?.let {
            Event(
                action = Event.Action.LocationUpdate,
                location = Event.Location(it.coord.toWGS84(), it.distance?.toInt(), level = it.level, source = "beacon"),
                beaconInfo = known
            )
        }
        // An empty ranging, or one with only unknown beacons, still emits, as LocationUnknown, and
        // clears lastUpdate.
        emit(lastUpdate ?: Event(action = Event.Action.LocationUnknown))
    }

    /** The last beacon position, or null when there is none from the last 5 seconds. */
    fun getCurrentLocationInfo(): Event.Location? =
        lastUpdate?.takeIf { now().secondsSince(it.datetime) <= 5 }?.location
}
