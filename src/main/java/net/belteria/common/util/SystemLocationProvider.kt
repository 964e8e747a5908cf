/*
 * Passes location updates from a platform implementation to a fixed list of listeners. start and
 * stop go straight through to that implementation, and oneTimeLocation suspends until it returns a
 * single fix.
 */
package net.belteria.common.util

class SystemLocationProvider(private val listeners: List<Listener>, val context: Context) {
    /**
     * Runs for each update from impl and calls every listener in list order.
     */
    private val impl = SystemLocationProviderImpl(context) {
        listeners.forEach { listener -> listener.onUpdate(it) }
    }

    fun start() {
        impl.start()
    }

    fun stop() {
        impl.stop()
    }

    suspend fun oneTimeLocation(): SystemLocation {
        return impl.oneTimeLocation()
    }

    interface Listener {
        fun onUpdate(location: SystemLocation)
    }
}
