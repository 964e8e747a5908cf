/*
 * Fails a pending awaitLocation call: it logs the error, then cancels the continuation with it,
 * which also cancels the request's token. It does nothing if the continuation has already
 * finished.
 */
package app.device

import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation

internal class LocationFailureListener(private val continuation: CancellableContinuation<SystemLocation>, private val owner: LocationProvider) : OnFailureListener {
    override fun onFailure(it: Exception) {
        if (!continuation.isActive) {
            return
        }

        owner.logger.error(FailureMessage, "oneTimeLocation()", it)
        continuation.cancel(it)
    }
}
