/*
 * Hands the given lines to the storage's filterItems for its lines entry while holding the owner's
 * mutex.
 */
package app.subscription

import app.push.filter.NotificationLine
import kotlinx.coroutines.sync.withLock

internal class DeleteLinesCoroutine(
    private val owner: Storage,
    private val storage: Storage,
    private val lines: List<NotificationLine>
) {
    suspend operator fun invoke() {
        owner.mutex.withLock {
            storage.filterItems(lines, NotificationLine.serializer(), storage.lines) {
                // Throws if a line lacks a push ID.
                it.pushId!!
            }
        }
    }
}
