package net.belteria.push.data

import app.push.filter.Leg
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A Subscription represents a single subscription of a user.
 *
 * @property key A key identifying the subscribed object (e.g. stop key).
 * @property name The name of the element (e.g. of the trip).
 * @property times The times of this subscription.
 * @property origin The origin of the trip, if there is a trip.
 *  It is null for subscriptions not about trips.
 * @property destination The destination of the trip, if there is a trip.
 *  See [origin] for more information.
 * @property legs The legs of the trip, if there is a trip that has legs.
 *  See [origin] for more information.
 */
@Serializable
data class Subscription(
    @SerialName("Key")
    val key: String,
    @SerialName("Name")
    val name: String,
    @SerialName("Times")
    val times: List<TimeFilter>,
    @SerialName("Origin")
    val origin: SimpleOdv? = null,
    @SerialName("Destination")
    val destination: SimpleOdv? = null,
    @SerialName("Legs")
    val legs: List<Leg>? = null
) {

    /**
     * The three kinds match the three secondary constructors below; nothing in this class stores a
     * Type, so callers must track which kind a Subscription came from.
     */
    enum class Type {
        Service,
        Stop,
        Trip
    }

    /**
     * Only trip subscriptions copy origin, destination and legs; these stay whatever the trip
     * holds, possibly null.
     */
    constructor(trip: NotificationConnectionOrTrip) : this(
        key = trip.key,
        name = trip.name,
        times = trip.times,
        origin = trip.origin,
        destination = trip.destination,
        legs = trip.legs
    )

    /**
     * Line and stop subscriptions always leave the trip fields null, so a non-null origin marks a
     * trip-built subscription.
     */
    constructor(line: NotificationLine) : this(
        key = line.key,
        name = line.name,
        times = line.times,

        origin = null,
        destination = null,
        legs = null
    )

    constructor(stop: NotificationStop) : this(
        key = stop.key,
        name = stop.name,
        times = stop.times,

        origin = null,
        destination = null,
        legs = null
    )
}
