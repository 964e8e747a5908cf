/*
 * Suspends until networkClient's reset for orgId completes, then logs, sets state to 1 and calls
 * listener.resetCompleted().
 */
package app.keystore

import de.cydenor.etmo.api.listener.ResetListener

internal suspend fun ResetOwner.resetCoroutine(listener: ResetListener) {
    val resetDeferred = networkClient.resetAsync(orgId)
    // Wait until the reset has completed.
    resetDeferred.await()
    ResetOwner.log("Reset completed for ${description}.")
    state = 1
    listener.resetCompleted()
}
