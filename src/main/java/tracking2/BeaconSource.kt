package tracking2

import gis.tiles.RequestContext

/**
 * A running source of tracking events (the TrackingManager): listeners get every event it emits
 * until they are removed or the source stops.
 */
interface BeaconSource {
    fun getRequestContext(): RequestContext

    /**
     * The listener gets every event emitted from now on until it is removed.
     */
    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    /** Starts the providers; [event] (a start or resume event) is emitted to the listeners first. */
    fun onStart(event: Event)

    fun isRunning(): Boolean

    /** Switches the detection of stops on or off (off while riding an on-demand vehicle). */
    fun setDetectionEnabled(enabled: Boolean)

    /**
     * Listeners get no events after this.
     */
    fun stop()

    interface Listener {
        // The event passed to onStart also comes through here.
        fun onEvent(event: Event)
    }
}
