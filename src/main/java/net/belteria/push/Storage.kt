package net.belteria.push

import java.io.File
import kotlinx.serialization.KSerializer
import net.belteria.common.util.Context
import net.belteria.push.data.NotificationConnectionOrTrip
import net.belteria.push.data.NotificationLine
import net.belteria.push.data.NotificationStop
import net.belteria.push.data.Profile
import net.belteria.push.util.jsonPushParser

/**
 * Local copy of one channel's profile and subscriptions, in files under "push/<channel>" of the
 * app's files folder. Lists hold one JSON item per line; each list has a file with the time of its
 * last sync from the server.
 */
internal class Storage(channel: String, context: Context) {

    private val directory = File(context.ctx.filesDir, "push/$channel")
    private val profileFile = File(directory, "profile.json")
    private val linesFile = File(directory, "lines.json")
    private val linesLastSyncFile = File(directory, "lines_last_sync.json")
    private val stopsFile = File(directory, "stops.json")
    private val stopsLastSyncFile = File(directory, "stops_last_sync.json")
    private val tripsFile = File(directory, "trips.json")
    private val tripsLastSyncFile = File(directory, "trips_last_sync.json")
    private val connectionsFile = File(directory, "connections.json")
    private val connectionsLastSyncFile = File(directory, "connections_last_sync.json")

    init {
        if (!directory.exists()) {
            directory.mkdirs()
        }
    }

    /**
     * The registered profile; null when none is stored. Setting null deletes the stored one.
     */
    var profile: Profile?
        @Synchronized get() = if (profileFile.exists()) Profile.fromJson(profileFile.readText()) else null
        @Synchronized set(value) {
            if (value == null) profileFile.delete() else profileFile.writeText(value.toJson())
        }

    /** True while the last sync of the lines from the server is less than 12 hours old. */
    val hasSyncedLines: Boolean get() = isFresh(linesLastSyncFile)
    val hasSyncedStops: Boolean get() = isFresh(stopsLastSyncFile)
    val hasSyncedTrips: Boolean get() = isFresh(tripsLastSyncFile)
    val hasSyncedConnections: Boolean get() = isFresh(connectionsLastSyncFile)

    fun loadLines(): List<NotificationLine>? = readItems(NotificationLine.serializer(), linesFile)
    fun loadStops(): List<NotificationStop>? = readItems(NotificationStop.serializer(), stopsFile)
    fun loadTrips(): List<NotificationConnectionOrTrip>? = readItems(NotificationConnectionOrTrip.serializer(), tripsFile)
    fun loadConnections(): List<NotificationConnectionOrTrip>? =
        readItems(NotificationConnectionOrTrip.serializer(), connectionsFile)

    /** Replaces the stored lines with the server's list and stamps the sync time. */
    fun setLines(lines: List<NotificationLine>) = replaceItems(lines, NotificationLine.serializer(), linesFile, linesLastSyncFile)
    fun setStops(stops: List<NotificationStop>) = replaceItems(stops, NotificationStop.serializer(), stopsFile, stopsLastSyncFile)
    fun setTrips(trips: List<NotificationConnectionOrTrip>) =
        replaceItems(trips, NotificationConnectionOrTrip.serializer(), tripsFile, tripsLastSyncFile)
    fun setConnections(connections: List<NotificationConnectionOrTrip>) =
        replaceItems(connections, NotificationConnectionOrTrip.serializer(), connectionsFile, connectionsLastSyncFile)

    /** Adds newly subscribed lines to the stored ones. */
    fun saveNewLines(lines: List<NotificationLine>) = writeItems(lines, NotificationLine.serializer(), linesFile)
    fun saveNewStops(stops: List<NotificationStop>) = writeItems(stops, NotificationStop.serializer(), stopsFile)
    fun saveNewTrip(trips: List<NotificationConnectionOrTrip>) =
        writeItems(trips, NotificationConnectionOrTrip.serializer(), tripsFile)
    fun saveNewConnection(connections: List<NotificationConnectionOrTrip>) =
        writeItems(connections, NotificationConnectionOrTrip.serializer(), connectionsFile)

    /** Removes the stored lines whose push id is one of [ids]. */
    fun deleteLines(ids: List<Long>) = filterItems(ids, NotificationLine.serializer(), linesFile) { it.pushId }
    fun deleteStops(ids: List<Long>) = filterItems(ids, NotificationStop.serializer(), stopsFile) { it.pushId }
    fun deleteTrips(ids: List<Long>) = filterItems(ids, NotificationConnectionOrTrip.serializer(), tripsFile) { it.pushId }
    fun deleteConnections(ids: List<Long>) =
        filterItems(ids, NotificationConnectionOrTrip.serializer(), connectionsFile) { it.pushId }

    private fun <T> encodeItems(items: List<T>, serializer: KSerializer<T>): String =
        items.joinToString(separator = "\n") { jsonPushParser.encodeToString(serializer, it) }

    @Synchronized
    private fun <T> readItems(serializer: KSerializer<T>, file: File): List<T>? {
        if (!file.exists()) return null
        val content = file.readText()
        if (content.isBlank()) return null
        return content.lineSequence()
            .filter { it.isNotBlank() }
            .map { jsonPushParser.decodeFromString(serializer, it) }
            .toList()
    }

    @Synchronized
    private fun <T> writeItems(items: List<T>, serializer: KSerializer<T>, file: File) {
        if (items.isEmpty()) return
        val encoded = encodeItems(items, serializer)
        if (file.exists() && file.length() > 0) {
            file.appendText("\n$encoded")
        } else {
            file.writeText(encoded)
        }
    }

    @Synchronized
    private fun <T> replaceItems(items: List<T>, serializer: KSerializer<T>, file: File, lastSyncFile: File) {
        if (items.isEmpty()) file.delete() else file.writeText(encodeItems(items, serializer))
        lastSyncFile.writeText((System.currentTimeMillis() / 1000).toString())
    }

    @Synchronized
    private fun <T> filterItems(ids: List<Long>, serializer: KSerializer<T>, file: File, pushId: (T) -> Long?) {
        val remaining = readItems(serializer, file)?.filter { pushId(it) !in ids } ?: return
        if (remaining.isEmpty()) file.delete() else file.writeText(encodeItems(remaining, serializer))
    }

    private fun isFresh(lastSyncFile: File): Boolean {
        if (!lastSyncFile.exists()) return false
        val lastSync = lastSyncFile.readText().trim().toLongOrNull() ?: return false
        return System.currentTimeMillis() / 1000 - lastSync < MAX_SYNC_AGE_SECONDS
    }

    private companion object {
        /** 12 hours. */
        const val MAX_SYNC_AGE_SECONDS = 12 * 60 * 60L
    }
}
