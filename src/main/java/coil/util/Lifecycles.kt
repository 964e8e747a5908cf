/*
 * Suspends until a lifecycle reaches STARTED and returns at once if it already has. It waits by
 * registering a temporary observer that resumes the coroutine on ON_START.
 */
package coil.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun Lifecycle.awaitStarted() {
    if (currentState >= Lifecycle.State.STARTED) {
        return
    }
    var observer: LifecycleEventObserver? = null
    // The finally block removes the observer both after the coroutine resumes and when the waiting
    // coroutine is cancelled.
    try {
        suspendCancellableCoroutine<Unit> { continuation ->
            observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    continuation.resume(Unit)
                }
            }
            addObserver(observer!!)
        }
    } finally {
        // The observer is only needed until the lifecycle has started.
        observer?.let { removeObserver(it) }
    }
}
