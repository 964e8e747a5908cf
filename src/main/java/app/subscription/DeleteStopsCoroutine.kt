/*
 * Hands the given stops to the storage's filterItems for its stops entry while holding the owner's
 * mutex.
 */
package app.subscription

import app.push.filter.NotificationStop
import kotlinx.coroutines.sync.withLock

internal class DeleteStopsCoroutine(
    private val owner: Storage,
    private val storage: Storage,
    private val stops: List<NotificationStop>
) {
    suspend operator fun invoke() {
        owner.mutex.withLock {
            storage.filterItems(stops, NotificationStop.serializer(), storage.stops) {
                // Throws if a stop lacks a push ID.
                it.pushId!!
            }
        }
    }
}
