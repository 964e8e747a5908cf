/*
 * Keeps one subscription's data in JSON files under its own folder: a profile, four item lists
 * (lines, stops, trips and connections) stored one item per line, and a last-sync timestamp file
 * for each list. Every public suspend method takes the shared mutex and then calls private helpers
 * that take no lock. saveNew methods append, delete methods filter by pushId, and set methods
 * replace the list and stamp the time.
 */
package app.subscription

import app.device.AppInfo
import app.device.ClockHolder
import app.device.Length
import app.device.now
import app.logging.ErrorLogger
import app.logging.TaggedLogger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import net.belteria.push.data.NotificationConnectionOrTrip
import net.belteria.push.data.NotificationLine
import net.belteria.push.data.NotificationStop
import net.belteria.push.data.Profile
import storage.files.FileHandle
import storage.files.open
import java.io.File
import kotlin.time.Duration.Companion.hours

class Storage(
    subscriptionId: String,
    appInfo: AppInfo,
) {

    internal val profile: FileHandle
    internal val legacyProfile: FileHandle
    internal val lines: FileHandle
    internal val linesLastSync: FileHandle
    internal val stops: FileHandle
    internal val stopsLastSync: FileHandle
    internal val trips: FileHandle
    internal val tripsLastSync: FileHandle
    internal val connections: FileHandle
    internal val connectionsLastSync: FileHandle
    /**
     * Created on first use, so a Storage that never logs a failure never builds its logger.
     */
    internal val database: Lazy<ErrorLogger>
    /**
     * The kotlinx Mutex is not reentrant, so code that already holds it, such as setItems, calls
     * helpers like replaceItems that take no lock.
     */
    internal val mutex: Mutex

    init {
        val directories = appInfo.provider
        val subscriptionDirPath = "${directories.filesDirPath()}/$subscriptionId"
        // The legacy path sits under a "push" folder; loadProfile moves it into the subscription
        // folder.
        profile = open(subscriptionDirPath + "/profile.json")
        legacyProfile = open("${directories.filesDirPath()}/push/$subscriptionId/profile.json")
        lines = open(subscriptionDirPath.plus("/lines.json"))
        linesLastSync = open(subscriptionDirPath.plus("/lines_last_sync.json"))
        stops = open(subscriptionDirPath.plus("/stops.json"))
        stopsLastSync = open(subscriptionDirPath.plus("/stops_last_sync.json"))
        trips = open(subscriptionDirPath.plus("/trips.json"))
        tripsLastSync = open(subscriptionDirPath.plus("/trips_last_sync.json"))
        connections = open(subscriptionDirPath.plus("/connections.json"))
        connectionsLastSync = open(subscriptionDirPath.plus("/connections_last_sync.json"))
        database = lazy { TaggedLogger("Storage") }
        mutex = Mutex()

        // Runs after the handles are opened; mkdirs also creates missing parent folders, and its
        // result is ignored.
        val directory = File(subscriptionDirPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
    }

    /**
     * One item per line, joined by newlines with no trailing newline, so two items give {a}\n{b}
     * and an empty list gives an empty string.
     */
    private fun <T> encodeItems(items: List<T>, serializer: KSerializer<T>): String {
        return items.joinToString(separator = "\n") { item ->
            ClockHolder.clock.encodeToString(serializer, item)
        }
    }

    /**
     * When the file exists, an empty list writes nothing; otherwise a newline is written first, so
     * the new items begin on a fresh line after the last stored one. When the file is missing, the
     * encoded text is written with overwriteText alone, with no leading newline.
     */
    private fun <T> writeItems(items: List<T>, serializer: KSerializer<T>, fileHandle: FileHandle) {
        val encoded = encodeItems(items, serializer)
        if (fileHandle.exists()) {
            if (items.isNotEmpty()) {
                fileHandle.writeText("\n")
                fileHandle.writeText(encoded)
            }
        } else {
            fileHandle.overwriteText(encoded)
        }
    }

    /**
     * Returns null, not an empty list, when the file is missing or blank. Otherwise each non-blank
     * line is decoded as one item in file order, so stray blank lines left by appends do no harm.
     */
    private fun <T> readItems(serializer: KSerializer<T>, file: FileHandle): List<T>? {
        var items: List<T>? = null
        if (file.exists()) {
            val jsonItemStrings = file.readText()
            if (!jsonItemStrings.isBlank()) {
                items = jsonItemStrings.lineSequence()
                    .filter { line -> line.isNotBlank() }
                    .map { line -> ClockHolder.clock.decodeFromString(serializer, line) }
                    .toList()
            }
        }
        return items
    }

    /**
     * Rewrites the file without the matching items and leaves a missing file alone. Example: ids
     * [1, 2] with stored pushIds 1, 3 and null keeps the items with 3 and null, because a null id
     * is never in ids.
     */
    private fun <T> filterItems(
        ids: List<Long>,
        serializer: KSerializer<T>,
        file: FileHandle,
        selector: (T) -> Long?,
    ) {
        if (file.exists()) {
            val content = file.readText()
            // Blank lines are skipped, so a blank file gives no items.
            val oldItems = content.lineSequence()
                .filter { line -> line.isNotBlank() }
                .map { line -> ClockHolder.clock.decodeFromString(serializer, line) }
            // Keeps the stored items whose id is none of the given ones.
            val filtered = oldItems.filter { old -> selector(old) !in ids }
            val newItems = filtered.toList()
            // When nothing is left, the file is removed rather than emptied, in the same way as in
            // replaceItems.
            if (newItems.isEmpty()) {
                file.remove()
            } else {
                val encodedItems = encodeItems(newItems, serializer)
                file.overwriteText(encodedItems)
            }
        }
    }

    /**
     * Takes no lock, so callers must hold mutex, as setItems and SetStopsContinuation do. An empty
     * list removes the file, so a later load returns null rather than an empty list.
     */
    internal fun <T> replaceItems(
        items: List<T>,
        serializer: KSerializer<T>,
        fileHandle: FileHandle,
    ) {
        if (items.isEmpty()) {
            fileHandle.remove()
        } else {
            val encodedItems = encodeItems(items, serializer)
            fileHandle.overwriteText(encodedItems)
        }
    }

    /**
     * Returns the stored profile, moving it from the legacy path when only that file exists, or
     * null when neither file is there. The nullable serializer lets a stored JSON null decode to
     * null.
     */
    suspend fun loadProfile(): Profile? {
        return mutex.withLock {
            try {
                when {
                    profile.exists() -> {
                        ClockHolder.clock.decodeFromString(Profile.serializer().nullable, profile.readText())
                    }
                    legacyProfile.exists() -> {
                        // Move the profile from its old location; the old copy goes once it was written intact.
                        val content = legacyProfile.readText()

                        profile.overwriteText(content)
                        val written = profile.readText()
                        if (content == written) {
                            legacyProfile.remove()
                        }

                        ClockHolder.clock.decodeFromString(Profile.serializer().nullable, content)
                    }
                    else -> {
                        null
                    }
                }
            } catch (e: Throwable) {
                database.value.error(e) { "Failed to load profile" }
                // Removing the unreadable file lets the next load fall through to the legacy file,
                // if there is one, or to null, instead of failing the same way again.
                profile.remove()
                null
            }
        }
    }

    /**
     * A null value removes the profile file, so the next loadProfile falls back to the legacy file
     * or returns null. Errors are logged and not rethrown.
     */
    suspend fun saveProfile(value: Profile?) {
        return mutex.withLock {
            try {
                if (value == null) {
                    profile.remove()
                } else {
                    val content = ClockHolder.clock.encodeToString(Profile.serializer(), value)
                    profile.overwriteText(content)
                }
            } catch (e: Throwable) {
                database.value.error(e) { "Failed to save profile" }
            }
        }
    }

    // Reading under the mutex keeps a list from reflecting a half-finished delete or clear.
    suspend fun loadLines() = mutex.withLock { readItems(NotificationLine.serializer(), lines) }
    suspend fun loadStops() = mutex.withLock { readItems(NotificationStop.serializer(), stops) }
    suspend fun loadTrips() = mutex.withLock { readItems(NotificationConnectionOrTrip.serializer(), trips) }
    suspend fun loadConnections() = mutex.withLock { readItems(NotificationConnectionOrTrip.serializer(), connections) }

    /**
     * Unlike the set methods, these append and leave the sync timestamp files untouched.
     */
    suspend fun saveNewLines(items: List<NotificationLine>) = mutex.withLock { writeItems(items, NotificationLine.serializer(), lines) }
    suspend fun saveNewStops(items: List<NotificationStop>) = mutex.withLock { writeItems(items, NotificationStop.serializer(), stops) }
    suspend fun saveNewTrip(items: List<NotificationConnectionOrTrip>) =
        mutex.withLock { writeItems(items, NotificationConnectionOrTrip.serializer(), trips) }
    suspend fun saveNewConnection(items: List<NotificationConnectionOrTrip>) =
        mutex.withLock { writeItems(items, NotificationConnectionOrTrip.serializer(), connections) }

    /**
     * Items are matched on pushId, and an item whose pushId is null is never removed.
     */
    suspend fun deleteLines(ids: List<Long>) = mutex.withLock { filterItems(ids, NotificationLine.serializer(), lines) { it.pushId } }
    suspend fun deleteStops(ids: List<Long>) = mutex.withLock { filterItems(ids, NotificationStop.serializer(), stops) { it.pushId } }
    suspend fun deleteTrips(ids: List<Long>) =
        mutex.withLock { filterItems(ids, NotificationConnectionOrTrip.serializer(), trips) { it.pushId } }
    suspend fun deleteConnections(ids: List<Long>) =
        mutex.withLock { filterItems(ids, NotificationConnectionOrTrip.serializer(), connections) { it.pushId } }

    suspend fun setLines(items: List<NotificationLine>) = setItems(items, NotificationLine.serializer(), lines, linesLastSync)
    suspend fun setStops(items: List<NotificationStop>) = setItems(items, NotificationStop.serializer(), stops, stopsLastSync)
    suspend fun setTrips(items: List<NotificationConnectionOrTrip>) =
        setItems(items, NotificationConnectionOrTrip.serializer(), trips, tripsLastSync)
    suspend fun setConnections(items: List<NotificationConnectionOrTrip>) =
        setItems(items, NotificationConnectionOrTrip.serializer(), connections, connectionsLastSync)

    /**
     * An empty list removes the item file but the time is still stamped, so the list counts as
     * synced.
     */
    private suspend fun <T> setItems(items: List<T>, serializer: KSerializer<T>, fileHandle: FileHandle, lastSync: FileHandle) {
        // Replacing the items and stamping the sync time happen under one lock, so readers never
        // see new items with an old timestamp.
        mutex.withLock {
            replaceItems(items, serializer, fileHandle)

            // Overwritten so the file holds only the new timestamp.
            val now = now()
            lastSync.overwriteText(ClockHolder.clock.encodeToString(Length.Companion.serializer(), now))
        }
    }

    fun isLinesStale(): Boolean {
        return isFresh(fileHandle = linesLastSync)
    }

    fun isStopsStale(): Boolean {
        return isFresh(fileHandle = stopsLastSync)
    }

    fun isTripsStale(): Boolean {
        return isFresh(fileHandle = tripsLastSync)
    }

    fun isConnectionsStale(): Boolean {
        return isFresh(fileHandle = connectionsLastSync)
    }

    // True when the stored sync timestamp is less than 12 hours old.
    private fun isFresh(fileHandle: FileHandle): Boolean {
        // With no timestamp file, as before any set call for that list, the check returns false.
        if (!fileHandle.exists()) {
            return false
        }

        val now = app.device.now()
        val oldTimestampString = fileHandle.readText()
        val oldTimestamp = ClockHolder.clock.decodeFromString(Length.Companion.serializer(), oldTimestampString)
        // Example: 12 hours is 43200 seconds, so a stamp 36000 seconds old passes and one 43200
        // seconds old does not.
        val maxAge = 12.hours.inWholeSeconds
        return oldTimestamp != null && now.secondsSince(oldTimestamp) < maxAge
    }

}
