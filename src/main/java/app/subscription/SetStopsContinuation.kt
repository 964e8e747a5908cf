/*
 * Replaces the stored stops and then stamps the current time into the stops sync file, both under
 * the storage mutex, because replaceItems takes no lock itself.
 */
package app.subscription

import app.device.ClockHolder
import app.device.Length
import app.device.now
import app.push.filter.NotificationStop
import kotlinx.coroutines.sync.withLock

internal class SetStopsContinuation(
    private val storage: Storage,
    private val stops: List<NotificationStop>,
) {

    suspend fun run() {
        storage.mutex.withLock {
            storage.replaceItems(stops, NotificationStop.serializer(), storage.stops)

            val lastSync = storage.stopsLastSync.apply { clear() }
            val now = now()
            lastSync.write(ClockHolder.clock.encodeToString(Length.serializer(), now))
        }
    }
}
