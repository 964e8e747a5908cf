/*
 * Reads the stored notification lines through the storage's readItems while holding the owner's
 * mutex and returns them as a mutable list.
 */
package app.subscription

import app.push.filter.NotificationLine
import kotlinx.coroutines.sync.withLock

internal class LoadLinesCoroutine(
    private val owner: Storage,
    private val storage: Storage
) {
    suspend operator fun invoke(): MutableList<NotificationLine> {
        owner.mutex.withLock {
            return storage.readItems(NotificationLine.serializer(), storage.lines)
        }
    }
}
