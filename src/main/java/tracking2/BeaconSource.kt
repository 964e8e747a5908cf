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

    fun isRunning(): Boolean

    fun stop()

    interface Listener {
        fun onEvent(event: Event)
    }
}
