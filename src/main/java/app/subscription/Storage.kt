package app.subscription

import app.device.AppInfo
import app.device.ClockHolder
import app.device.Length
import app.device.now
import app.logging.ErrorLogger
import app.ticket.StorageMessageSupplier
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.KSerializer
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
    internal val database: Lazy<ErrorLogger>
    internal val mutex: Mutex

    init {
        val directories = appInfo.directories
        val subscriptionDirPath = "${directories.root}/$subscriptionId"
        // The legacy path sits under a "push" folder; LoadProfileContinuation moves it into the
        // subscription folder.
        profile = (subscriptionDirPath + "/profile.json").open()
        legacyProfile = "${directories.root}/push/$subscriptionId/profile.json".open()
        lines = subscriptionDirPath.plus("/lines.json").open()
        linesLastSync = subscriptionDirPath.plus("/lines_last_sync.json").open()
        stops = subscriptionDirPath.plus("/stops.json").open()
        stopsLastSync = subscriptionDirPath.plus("/stops_last_sync.json").open()
        trips = subscriptionDirPath.plus("/trips.json").open()
        tripsLastSync = subscriptionDirPath.plus("/trips_last_sync.json").open()
        connections = subscriptionDirPath.plus("/connections.json").open()
        connectionsLastSync = subscriptionDirPath.plus("/connections_last_sync.json").open()
        // The logger is created on first use only.
        database = lazy(StorageMessageSupplier(1))
        mutex = Mutex()

        // Creates the subscription folder so later writes to its files have a parent directory.
        val directory = File(subscriptionDirPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
    }

    /**
     * Items are stored one JSON value per line; this assumes the encoder never emits a newline
     * inside an item.
     */
    private fun <T> encodeItems(items: List<T>, serializer: KSerializer<T>): String {
        return items.joinToString(separator = "\n") { item ->
            ClockHolder.clock.encodeToString(serializer, item)
        }
    }

    private fun <T> writeItems(items: List<T>, serializer: KSerializer<T>, fileHandle: FileHandle) {
        val encoded = encodeItems(items, serializer)
        // Adds a newline first so the new block does not join the last stored line.
        if (fileHandle.exists()) {
            fileHandle.append("\n")
            fileHandle.append(encoded)
        } else {
            fileHandle.write(encoded)
        }
    }

    private fun <T> readItems(serializer: KSerializer<T>, file: FileHandle): List<T>? {
        var items: List<T>? = null
        if (file.exists()) {
            val jsonItemStrings = file.read()
            // A blank file counts as no items and gives null, not an empty list.
            if (!jsonItemStrings.isBlank()) {
                items = jsonItemStrings.lineSequence()
                    .map { line -> ClockHolder.clock.decodeFromString(serializer, line) }
                    .toList()
            }
        }
        return items
    }

    private fun <T> filterItems(
        items: List<T>,
        serializer: KSerializer<T>,
        file: FileHandle,
        selector: (T) -> Any?,
    ) {
        if (file.exists()) {
            val content = file.read()
            // Unlike readItems, a blank file here is decoded line by line too.
            val oldItems = content.lineSequence()
                .map { line -> ClockHolder.clock.decodeFromString(serializer, line) }
            // Keeps the stored items that match none of the given ones.
            val filtered = oldItems.filter { old -> items.none { selector(it) == selector(old) } }
            val newItems = filtered.toList()
            // An empty result deletes the file, so it is never left blank.
            if (newItems.isEmpty()) {
                file.delete()
            } else {
                val encodedItems = encodeItems(newItems, serializer)
                file.write(encodedItems)
            }
        }
    }

    internal fun <T> replaceItems(
        items: List<T>,
        serializer: KSerializer<T>,
        fileHandle: FileHandle,
    ) {
        // An empty list deletes the file instead of writing an empty one.
        if (items.isEmpty()) {
            fileHandle.delete()
        } else {
            fileHandle.clear()
            val encodedItems = encodeItems(items, serializer)
            fileHandle.write(encodedItems)
        }
    }

    /**
     * Returns isFresh unchanged, so true means the last sync is under 12 hours old.
     */
    fun isLinesStale(): Boolean {
        return isFresh(fileHandle = linesLastSync)
    }

    fun isStopsStale(): Boolean {
        return isFresh(fileHandle = stopsLastSync)
    }

    // True when the stored sync timestamp is less than 12 hours old.
    private fun isFresh(fileHandle: FileHandle): Boolean {
        // No timestamp file means never synced, so it is not fresh.
        if (!fileHandle.exists()) {
            return false
        }

        val now = app.device.now()
        val oldTimestampString = fileHandle.read()
        val oldTimestamp = ClockHolder.clock.decodeFromString(Length.serializer(), oldTimestampString)
        // 12 hours is 43200 seconds; a sync 43199 seconds ago is fresh, one 43200 seconds ago is
        // not.
        val maxAge = 12.hours.inWholeSeconds
        // A null decoded timestamp counts as not fresh.
        return oldTimestamp != null && now.secondsSince(oldTimestamp) < maxAge
    }

}
