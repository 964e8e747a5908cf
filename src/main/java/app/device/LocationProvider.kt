/*
 * Wraps the fused location client for two uses. awaitLocation suspends for one high-accuracy fix,
 * settled by the success and failure listeners. start and stop toggle continuous updates, which
 * flow through LocationCallbackImpl to onLocation, gated by the active flag.
 */
package app.device

import android.annotation.SuppressLint
import android.os.Looper
import app.logging.ErrorLogger
import app.logging.TaggedLogger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LocationProvider(context: ProviderSource, val onLocation: (SystemLocation) -> Unit) : ChangeMarker {
    val logger: ErrorLogger by lazy { TaggedLogger("SystemLocationProvider") }

    var active = false
        private set

    private val client: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient((context as AppInfo).context_)

    /**
     * Asks for an update every 1000 ms and waits for an accurate first fix.
     */
    private val request = LocationRequest.Builder(1000)
        .apply {
            setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            setWaitForAccurateLocation(true)
        }
        .build()

    private val callback = LocationCallbackImpl(this)

    @SuppressLint("MissingPermission")
    suspend fun awaitLocation(): SystemLocation {
        return suspendCancellableCoroutine { continuation ->
            val source = CancellationTokenSource()
            // Cancelling the coroutine cancels the token, which stops the pending
            // getCurrentLocation.
            continuation.invokeOnCancellation(CancelTokenHandler(source))

            client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, source.token)
                .addOnSuccessListener(LocationSuccessListener(continuation, this)::invoke)
                .addOnFailureListener(LocationFailureListener(continuation, this))
        }
    }

    @SuppressLint("MissingPermission")
    fun start() {
        // Set before subscribing, so the callback's active check does not drop the first update.
        active = true
        client.requestLocationUpdates(request, callback, Looper.getMainLooper())
    }

    fun stop() {
        active = false
        client.removeLocationUpdates(callback)
    }

}
