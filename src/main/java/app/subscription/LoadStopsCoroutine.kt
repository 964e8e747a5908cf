/*
 * Reads the stored notification stops through the storage's readItems while holding the owner's
 * mutex and returns them as a mutable list.
 */
package app.subscription

import app.push.filter.NotificationStop
import kotlinx.coroutines.sync.withLock

internal class LoadStopsCoroutine(
    private val owner: Storage,
    private val storage: Storage
) {
    suspend operator fun invoke(): MutableList<NotificationStop> {
        owner.mutex.withLock {
            return storage.readItems(NotificationStop.serializer(), storage.stops)
        }
    }
}
