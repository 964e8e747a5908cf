/*
 * Joins several providers into one BeaconSource. It registers itself with each provider when
 * constructed and forwards their events to its listeners, with datetime replaced by the current
 * time. Events pass only between onStart and stop. LocationUnknown is always dropped, and stop
 * actions are dropped while detection is disabled.
 */
package tracking2

import app.device.now
import app.logging.TaggedLogger
import app.task.StopProvider
import gis.tiles.RequestContext

import provider.Provider

class TrackingManager(
        private val scheduler: RequestContext, private val providers: ArrayList<Provider>,
): Provider.Listener, BeaconSource {
    private var started = false
    private var detectionEnabled = true
    private val listeners = arrayListOf<BeaconSource.Listener>()

    private val logger = TaggedLogger("Tracking")

    init {
        providers.forEach {
            it.register(this)
        }
    }

    override fun getRequestContext(): RequestContext = scheduler

    override fun onGpsStateChanged(enabled: Boolean) {
        // Only the first provider that is a StopProvider is toggled; if there is none, this does
        // nothing.
        val sp = providers.mapNotNull { it as? StopProvider }.firstOrNull() ?: return

        if (enabled) {
            sp.onStart()
        } else {
            sp.onStop()
        }
    }

    /**
     * started is set before providers start, so events they emit during their own onStart already
     * pass the filter.
     */
    override fun onStart(event: Event) {
        started = true
        emitEvent(event)

        providers.forEach {
            it.onStart()
        }
    }

    override fun onProviderEvent(provider: Provider, event: Event) {
        if (!started) {
            return
        }

        if (event.action == Event.Action.LocationUnknown) {
            return
        }

        // Detection only mutes the actions in STOP_ACTIONS; every other action still passes.
        if (!detectionEnabled && event.action in STOP_ACTIONS) {
            return
        }

        emitEvent(event)
    }

    private fun emitEvent(event: Event) {

        // Listeners therefore see emit time, not the time the provider stamped.
        val copy = event.copy(
                datetime = now()
        )

        // A snapshot is iterated, so listeners that add or remove themselves inside onEvent do not
        // disturb the loop.
        listeners.toSet().forEach { it.onEvent(copy) }
    }

    override fun removeListener(listener: BeaconSource.Listener) {
        listeners.remove(listener)
    }

    override fun addListener(listener: BeaconSource.Listener) {
        // Keeps each listener registered at most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun isRunning(): Boolean {
        return started
    }

    override fun setDetectionEnabled(enabled: Boolean) {
        detectionEnabled = enabled
    }

    override fun stop() {
        val event = Event()

        logger.debug { "Stopping providers" }
        // Providers stop while started is still true, so events they emit during onStop are still
        // forwarded. The Stop event goes through emitEvent directly, which skips the started
        // check.
        providers.forEach {
            it.onStop()
        }

        emitEvent(event.copy(action = Event.Action.Stop))
        started = false
    }

    private companion object {
        val STOP_ACTIONS = setOf(Event.Action.StopFound, Event.Action.StopLost, Event.Action.StopUpdate)
    }
}
