/*
 * Completes a pending awaitLocation call from the current-location task. A null result fails it
 * with IllegalStateException; otherwise the location is logged raw and converted, then resumed.
 */
package app.device

import android.location.Location
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class LocationSuccessListener(private val continuation: CancellableContinuation<SystemLocation>, private val owner: LocationProvider) : (Location?) -> Unit {
    override fun invoke(it: Location?) {
        // Skips results that arrive after the continuation was cancelled or already completed.
        if (!continuation.isActive) {
            return
        }

        if (it == null) {
            continuation.resumeWithException(IllegalStateException("No location available"))
            return
        }

        owner.logger.debug("oneTimeLocation()", LocationLogMessage(it))
        val location = it.toSystemLocation()
        owner.logger.debug("oneTimeLocation()", LocationResultLogMessage(location))
        continuation.resume(location)
    }
}
