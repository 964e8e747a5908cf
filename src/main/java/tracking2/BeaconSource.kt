package tracking2

import gis.tiles.RequestContext

/**
 * A running source of tracking events (the TrackingManager): listeners get every event it emits
 * until they are removed or the source stops.
 */
interface BeaconSource {
    fun getRequestContext(): RequestContext

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    /** Starts the providers; [event] (a start or resume event) is emitted to the listeners first. */
    fun onStart(event: Event)

    fun isRunning(): Boolean

    fun stop()

    interface Listener {
        fun onEvent(event: Event)
    }
}
