package tracking2

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.geo.Coordinate

/**
 * The tracking report of a trip sent to the server: the device, the events, beacons, log lines
 * and user actions recorded since the last report, and the way points of the whole trip.
 */
@Serializable
@SerialName("net.belteria.tracking.BundleBuilder.TrackingBundle")
data class TrackingQuery(
    val tripId: String,
    val client: String,
    val organization: String,
    val device: Device,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val tripStartTime: Length,
    val events: List<Event>,
    val beacons: List<BeaconEntry>,
    val waypoints: List<Waypoint>,
    val logs: List<LogEntry>,
    val headers: Map<String, String>? = null,
    val actions: List<UserAction>,
) {
    @Serializable
    data class Device(
        val type: String,
        val version: String,
        val manufacturer: String,
        val model: String,
        val appVersion: String,
        val dataVersion: String,
        val appBundle: String,
        val format: String,
        val formatVersion: String,
        val checkInStopId: String,
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val checkInTime: Length,
        val checkInLocation: Coordinate?,
    )

    /** A choice the user (or the trip supervisor for them) made, with the check-out screen's code. */
    @Serializable
    data class UserAction(
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val time: Length,
        val code: Int,
        val kind: Kind,
    ) {
        @Serializable
        enum class Kind { CheckOut, Cancel, Assist }
    }

    @Serializable
    data class BeaconEntry(
        val major: Int,
        val minor: Int,
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val datetime: Length,
        val uuid: String,
    )

    @Serializable
    data class LogEntry(
        val level: Int,
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val datetime: Length,
        val message: String,
    )

    @Serializable
    data class Waypoint(
        val coordinate: Coordinate,
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val datetime: Length,
    )

    companion object {
        /**
         * The report of what is new since [previousSend] (events after the ones it counted), with
         * every way point of the trip, and the sent state to keep once the server took it.
         */
        fun build(
            tripId: String,
            client: String,
            organization: String,
            stopEvents: List<Event>,
            beacons: List<BeaconEntry>,
            previousSend: Bundle2.LastSentInfo?,
            device: Device,
            tripStartTime: Length,
            locations: List<LogEntry>,
            headers: Map<String, String>?,
            info: List<UserAction>,
        ): Pair<TrackingQuery, Bundle2.LastSentInfo> {
            // This is the number of stopEvents already reported. With no previous send, all of
            // them are new.
            val sent = previousSend?.numEvents ?: 0
            // Assumes stopEvents only grows at its end. With 10 events of which 7 were sent, the
            // report carries the last 3. A list shorter than numEvents sends none.
            val newEvents = stopEvents.drop(sent)
            // Way points accumulate: earlier ones are kept and the WGS84 locations of the new
            // events are appended, so each report holds the whole trip. Events without a location
            // add no point.
            val waypoints: List<Waypoint> = (previousSend?.waypoints ?: emptyList()) + newEvents.mapNotNull { event ->
                event.location?.wgs84?.let { Waypoint(it, event.datetime) }
            }
            val query = TrackingQuery(
                tripId, client, organization, device, tripStartTime, newEvents, beacons, waypoints, locations, headers, info
            )
            // The new state counts all of stopEvents, so the next build drops them. Keep it only
            // after the server accepted this report, or those events are never sent.
            return query to Bundle2.LastSentInfo(stopEvents.size, waypoints)
        }
    }
}
