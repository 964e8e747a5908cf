/*
 * Removes the profile, legacy profile, lines, stops, trips and connections entries of a storage
 * while holding the owner's mutex.
 */
package app.subscription

import kotlinx.coroutines.sync.withLock

internal class ClearCoroutine(
    private val owner: Storage,
    private val storage: Storage
) {
    suspend operator fun invoke() = owner.mutex.withLock {
        storage.profile.remove()
        storage.legacyProfile.remove()
        storage.lines.remove()
        storage.stops.remove()
        storage.trips.remove()
        storage.connections.remove()
    }
}
