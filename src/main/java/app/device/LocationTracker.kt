/*
 * Forwards each location from a LocationProvider to all listeners in list order, and delegates
 * start, stop and the suspending single read to that provider.
 */
package app.device

class LocationTracker(context: ProviderSource, private val listeners: List<LocationListener2>) {

    private val source: LocationProvider = LocationProvider(context) { notifyListeners(it) }

    suspend fun receiveLocation(): SystemLocation = source.awaitLocation()

    fun start() {
        source.start()
    }

    fun stop() {
        source.stop()
    }

    private fun notifyListeners(location: SystemLocation) {
        listeners.forEach {
            it.onLocation(location)
        }
    }

    fun interface LocationListener2 {
        fun onLocation(location: SystemLocation)
    }
}
