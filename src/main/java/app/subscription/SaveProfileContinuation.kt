/*
 * Writes the given subscription to the profile file while holding the storage mutex, or deletes
 * that file when the subscription is null, so a later load finds nothing there. Failures are
 * logged and not rethrown.
 */
package app.subscription

import app.device.ClockHolder
import app.push.filter.Subscription
import kotlinx.coroutines.sync.withLock

internal class SaveProfileContinuation(
    private val storage: Storage,
    private val profile: Subscription?,
) {

    suspend fun run() {
        return storage.mutex.withLock {
            try {
                if (profile == null) {
                    storage.profile.delete()
                } else {
                    val content = ClockHolder.clock.encodeToString(Subscription.serializer(), profile)
                    storage.profile.write(content)
                }
            } catch (e: Throwable) {
                storage.database.value.log(e) { "Failed to save profile" }
            }
        }
    }
}
