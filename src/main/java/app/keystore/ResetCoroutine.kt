package app.keystore

import de.cydenor.etmo.api.listener.ResetListener

/**
 * Runs the reset, waits for it to finish, and only then sets state to 1 and notifies listener. The
 * listener therefore never sees the old state.
 */
internal suspend fun MutableComponent.resetCoroutine(listener: ResetListener) {
    val resetDeferred = resetter.resetAsync(key)
    // Wait until the reset has completed.
    resetDeferred.await()
    MutableComponent.log("Reset completed for ${name}.")
    state = 1
    listener.resetCompleted()
}
