package location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import java.util.concurrent.CopyOnWriteArraySet

/**
 * One coarse (network) location source shared by all registered listeners: updates start with
 * the first listener and stop when the last one leaves. Callers register only when the coarse
 * location permission is granted.
 */
class LocationProvider private constructor() : LocationListener {

    interface Listener {
        fun onLocationResult(result: LocationResult)
    }

    private val listeners = CopyOnWriteArraySet<Listener>()
    private var locationManager: LocationManager? = null

    @SuppressLint("MissingPermission")
    fun register(context: Context?, listener: Listener) {
        // Only the first listener starts updates. A null context, a listener that is already
        // registered or any further listener returns here. With a null context the listener is not
        // added at all.
        if (context == null || !listeners.add(listener) || listeners.size > 1) {
            return
        }
        val manager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A device without a network location provider gives no updates.
        if (manager.allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            // Updates come at most once a minute and only after 100 m of movement. They arrive on
            // the main thread.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper())
            locationManager = manager
        }
    }

    fun unregister(context: Context?, listener: Listener) {
        // Updates stop only when the removed listener was the last one.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            locationManager?.removeUpdates(this)
            locationManager = null
        }
    }

    override fun onLocationChanged(location: Location) {
        val result = LocationResult(location)
        // The copy-on-write set lets a listener unregister during this loop without a
        // ConcurrentModificationException.
        for (listener in listeners) {
            listener.onLocationResult(result)
        }
    }

    companion object {
        private const val MIN_TIME_MS = 60_000L
        private const val MIN_DISTANCE_M = 100f

        private val instance = LocationProvider()

        @JvmStatic
        fun getInstance(): LocationProvider = instance
    }
}
