/*
 * Builds the periodic tracking upload for the current trip from buffered bundle data, device
 * details and the check-in settings. buildRequest gates regular sends on a pause flag, on a
 * reference time moved by setCurrentLocation, and on at least ten minutes having passed since the
 * last send, or since the ticket's validFrom when nothing was sent yet. A forced send skips all
 * three gates. pause, resume and setCurrentLocation only change the state those gates read. The
 * same origin time fills the check-in time and the trip start time.
 */
package app.delegate

import app.config.Configuration2
import app.device.AppInfo
import app.device.DeviceInfoCollector
import app.device.Length
import app.device.now
import app.device.parseIso8601
import app.ticket.CurrentTrip
import gis.tiles.DataVersion
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit
import tracking2.Bundle2
import tracking2.TrackingQuery

class TripBuilder(
    private val config: Configuration2,
    private val dataVersion: DataVersion,
    private val trip: CurrentTrip,
    private val bundleBuilder: Bundle2,
) {
    /**
     * Blocks only non-forced sends; toggled by pause and resume.
     */
    private var paused: Boolean = false
    private val session = trip.ticket
    /**
     * Falls back to the time of this builder's start when validFrom does not parse, so the
     * interval check always has a base time.
     */
    private val origin = parseIso8601(session.validFrom) ?: now()
    /**
     * Starts at construction time, so regular sends are not held back by this gate until
     * setCurrentLocation moves it later.
     */
    private var currentLocation = now()

    /**
     * Each call reads the bundle's current contents afresh, so the gates decide whether anything
     * is sent at all.
     */
    fun buildRequest(axactLocationProvider: AppInfo, forceSend: Boolean): Pair<TrackingQuery, Bundle2.LastSentInfo>? {
        if (!forceSend && paused) return null // Paused: Skip send
        val lastSentInfo = bundleBuilder.getLastSentInfo()
        if (!forceSend) {
            val now = now()
            val threshold = now.distanceTo(currentLocation)
            if (threshold < 0) return null // Current time is before the reference time
            // The gap is compared against 600, ten minutes in seconds. If the last send was 540
            // seconds ago, 540 < 600 and the call returns null; at 600 or more it goes on.
            if (now.distanceTo(lastSentInfo?.datetime ?: origin) < 10.minutes.toDouble(DurationUnit.SECONDS)) return null
        }
        val events = bundleBuilder.getEvents()
        val beacons = bundleBuilder.getBeacons()
        val logs = bundleBuilder.getLogs()
        val infos = bundleBuilder.getCheckOutInfos()

        // The setting values are dropped; only the keys decide the outgoing headers.
        val headersList = trip.checkInPayload.settings.map { it.key to it.value }
        val headers = (headersList ?: emptyList()).let {
            // Key matching ignores case, so a setting "EasyConnect" with any value yields the
            // single header "easyconnect" set to "true"; without such a key headers is null.
            if (it.any { (key, _) -> key.lowercase() == "easyconnect" })
                mapOf("easyconnect" to "true")
            else
                null
        }

        val deviceInfo = DeviceInfoCollector.collect(axactLocationProvider)

        // The check-in stop supplies both the stop id and the location sent in the device block.
        val checkInLocation = trip.toCheckOutLocation()
        return TrackingQuery.build(
            tripId = session.tripId,
            client = config.client,
            organization = config.organization,
            stopEvents = events,
            beacons = beacons,
            previousSend = lastSentInfo,
            device = TrackingQuery.Device(
                type = "Android",
                version = deviceInfo.version,
                manufacturer = deviceInfo.deviceName,
                model = deviceInfo.deviceModel,
                appVersion = deviceInfo.appVersion,
                dataVersion = dataVersion.name,
                appBundle = deviceInfo.appName,
                format = "CiBo",
                formatVersion = "3.1.0",
                checkInStopId = checkInLocation.globalId,
                checkInTime = origin,
                checkInLocation = checkInLocation.location
            ),
            tripStartTime = origin,
            locations = logs,
            headers = headers,
            info = infos,
        )
    }

    /**
     * Pauses regular sends; forced sends still go through
     */
    fun pause() {
        paused = true
    }

    /**
     * Resumes regular sends
     */
    fun resume() {
        paused = false
    }

    /**
     * Sets the reference time; regular sends are skipped while the current time is before it
     */
    fun setCurrentLocation(location: Length) {
        currentLocation = location
    }
}
