/*
 * Keeps one id's tracking data in a directory of line-based JSON files and gives it back as lists.
 * Events, beacons, check-out infos and logs each go through their own FileAppender. Event and
 * beacon recorders listen to a BeaconSource, and the log recorder is attached to CiboLogger by
 * register. An append is silently dropped until FileAppender.clear has created its file, which
 * clearAll does for all four stores. Last-sent info lives in its own JSON file with an in-memory
 * cache, and clear deletes the whole directory and drops that cache.
 */
package tracking2

import app.device.AppInfo
import app.device.Length
import app.device.Iso8601DateTimeSerializer
import app.device.now
import app.logging.CiboLogger
import app.logging.LogAppender
import app.logging.TaggedLogger
import storage.files.FileHandle
import tracking2.TrackingQuery.BeaconEntry
import tracking2.TrackingQuery.LogEntry
import tracking2.TrackingQuery.UserAction as CheckOutInfo
import tracking2.TrackingQuery.Waypoint
import java.io.File
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

/**
 * This class keeps track of [Event]s and [BeaconEntry]s, while also allowing
 * this data to be persisted between sessions. The info will not be able to be recovered after a
 * call to [clear].
 */
class Bundle2(context: AppInfo, id: String) {

    private val directory = context.getProvider().filesFile("belteria/$id/")

    // We log these things to the corresponding files
    private val logs: LogRecorder =
        LogRecorder(context.getProvider().filesFile("belteria/$id/logs.txt"))
    private val events =
        EventRecorder(context.getProvider().filesFile("belteria/$id/events.txt"))
    private val beacons =
        BeaconRecorder(context.getProvider().filesFile("belteria/$id/beacons.txt"))
    private val checkOutInfo =
        CheckOutInfoStore(context.getProvider().filesFile("belteria/$id/checkOutInfo.txt"))
    private val lastSentFile =
        context.getProvider().filesFile("belteria/$id/lastSent.txt")

    private var cachedLastSentInfo: LastSentInfo? = null

    fun register(trackingController: BeaconSource) {
        trackingController.addListener(events)
        trackingController.addListener(beacons)
        CiboLogger.getInstance().addAppender(logs)
    }

    /**
     * Each store recreates its file if missing, and logs, events and beacons are also detached
     * from their sources.
     */
    fun clearAll(trackingController: BeaconSource) {
        logs.clear()
        events.clearAndUnregister(trackingController)
        beacons.clearAndUnregister(trackingController)
        checkOutInfo.clear()
    }

    fun getLogs(): List<LogEntry> = logs.getLogs()
    fun getEvents(): List<Event> = events.getEvents()
    fun getBeacons(): List<BeaconEntry> = beacons.getBeacons()
    fun getCheckOutInfos(): List<CheckOutInfo> = checkOutInfo.getAll()

    /**
     * A value read from disk is not put into the cache; only setLastSentInfo fills it, so until
     * then each call decodes the file again. A file holding JSON null yields null through the
     * nullable serializer, and an undecodable file is logged and also yields null.
     */
    fun getLastSentInfo(): LastSentInfo? {
        var result = cachedLastSentInfo
        if (result == null) {
            val file = lastSentFile
            if (file.exists()) {
                val bytes = file.read()
                try {
                    val jsonString = bytes.decodeToString()
                    result = Json.decodeFromString(LastSentInfo.serializer().nullable, jsonString)
                } catch (e: Throwable) {
                    TaggedLogger("Tracking").error(e) { "Broken lastSent file" }
                }
            }
        }
        return result
    }

    /**
     * The file is deleted and recreated so it holds only the new JSON. The cache is set after the
     * write, so a throwing write leaves the old cached value.
     */
    fun setLastSentInfo(lastSentInfo: LastSentInfo) {
        val file = lastSentFile
        file.remove()
        file.createNewFile()
        file.writeText(Json.encodeToString(LastSentInfo.serializer(), lastSentInfo))
        cachedLastSentInfo = lastSentInfo
    }

    /**
     * Clear everything
     */
    fun clear() {
        // After this, appends are no-ops until clearAll recreates the files. BeaconRecorder's
        // in-memory seen set is not reset here.
        directory.remove()
        cachedLastSentInfo = null
    }

    fun addEvent(event: Event) {
        events.onEvent(event)
    }

    fun addCheckOutInfo(info: CheckOutInfo) {
        checkOutInfo.add(info)
    }

    /**
     * The fixed serial name decouples the stored type name from this class's package. datetime
     * defaults to the moment of construction.
     */
    @Serializable
    @SerialName("net.belteria.tracking.BundleBuilder.LastSentInfo")
    data class LastSentInfo(
        val numEvents: Int,
        val waypoints: List<Waypoint>,
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val datetime: Length = now()
    )

    private class EventRecorder(file: FileHandle): BeaconSource.Listener {

        private val store = FileAppender(file, Event.serializer())

        override fun onEvent(event: Event) {
            // Beacon updates are stored by BeaconRecorder instead.
            if(event.action == Event.Action.BeaconUpdate) return
            // Beacon details are kept out of the stored events
            store.append(if (event.beaconInfo == null) event else event.copy(beaconInfo = null))
        }

        fun getEvents(): List<Event> = store.all()

        fun clearAndUnregister(trackingController: BeaconSource) {
            store.clear()
            trackingController.removeListener(this)
        }
    }

    private class FileAppender<T>(private val file: FileHandle, private val serializer: KSerializer<T>) {
        private val logger = TaggedLogger("Tracking")

        fun append(value: T) {
            // Nothing is created here; only clear makes the file.
            if(!file.exists()) return
            val jsonString = Json.encodeToString(serializer, value)
            // The default Json encoder emits no line breaks, so each record occupies exactly one
            // line, which all() depends on.
            file.withLock { it.appendLine(jsonString) }
        }

        // Makes sure that the parent directory and the file exist
        fun clear() {
            logger.debug { "Creating file at ${file.path()}" }
            // For ".../belteria/abc/logs.txt" this gives ".../belteria/abc". A path without '/' is
            // returned whole.
            val directoryPath = file.path().substringBeforeLast('/')
            if (!File(directoryPath).exists()) {
                logger.debug { "Creating directory $directoryPath" }
                if (!File(directoryPath).mkdirs()) {
                    logger.warn { "Could not create directory $directoryPath" }
                }
            } else {
                logger.debug { "Directory already exists $directoryPath" }
            }
            // An existing file is left with its contents; this method only ensures the file is
            // present.
            if (!file.exists()) {
                logger.debug { "Creating file ${file.path()}" }
                if (!file.createNewFile()) {
                    logger.warn { "Could not create file in $directoryPath" }
                }
            } else {
                logger.debug { "File already exists ${file.path()}" }
            }
        }

        /**
         * A line that fails to decode is logged with its raw text and becomes null, so one corrupt
         * line drops only that record.
         */
        private fun decodeOrNull(it: String) = try {
            Json.decodeFromString(serializer, it)
        } catch (e: Throwable) {
            val name = this::class.simpleName ?: "FileAppender"
            TaggedLogger(name).error(e) { it }
            null
        }

        fun all(): List<T> {
            // Make sure file exists
            val fileLines = file.takeIf { it.exists() }?.readText()?.lineSequence()
            // A missing file reads as empty rather than failing.
            if(fileLines == null) return emptyList()

            return fileLines
                .filter { it.isNotBlank() }
                .mapNotNull { decodeOrNull(it) }
                .toList()
        }
    }

    private class LogRecorder(file: FileHandle) : LogAppender {

        private val store = FileAppender(file, LogEntry.serializer())

        /**
         * trace and error messages are never stored.
         */
        override fun trace(message: Any?) {}

        override fun debug(message: Any?) {
            logAt(2, message.toString())
        }

        override fun info(message: Any?) {
            logAt(3, message.toString())
        }

        override fun warn(message: Any?) {
            logAt(4, message.toString())
        }

        override fun error(message: Any?) {
        }

        /**
         * Stored levels are one above the argument: debug 3, info 4, warn 5. The suffix removal
         * turns "Connected: " into "Connected".
         */
        private fun logAt(level: Int, message: String) {
            val payload = message.removeSuffix(": ")
            val entry = LogEntry(level + 1, now(), payload)
            store.append(entry)
        }

        fun getLogs(): List<LogEntry> = store.all()

        fun clear() {
            store.clear()
            // Clearing also stops this recorder from receiving further log calls.
            CiboLogger.getInstance().removeAppender(this)
        }
    }

    private class BeaconRecorder(file: FileHandle): BeaconSource.Listener {

        private val store = FileAppender(file, BeaconEntry.serializer())

        private val seenBeacons = mutableSetOf<BeaconEntry>()

        override fun onEvent(event: Event) {
            if(event.action != Event.Action.BeaconUpdate) return
            // A BeaconUpdate event must carry beaconInfo, or this throws. Every beacon in it gets
            // the event's timestamp.
            val entries = event.beaconInfo!!.map { beaconInfo ->
                BeaconEntry(beaconInfo.major, beaconInfo.minor, event.datetime, beaconInfo.uuid)
            }

            // Only add beacons to the list that do not yet exist in that list
            entries.forEach {
                // add returns false for an entry equal to one already seen by this instance, so
                // only the first is appended. The set is memory-only, so after a restart equal
                // entries can reach the file again, which getBeacons removes with distinct().
                if(seenBeacons.add(it)) {
                    store.append(it)
                }
            }
        }

        fun getBeacons(): List<BeaconEntry> = store.all().distinct()

        fun clearAndUnregister(trackingController: BeaconSource) {
            store.clear()
            // Reset together with the file so equal beacons are recorded again afterwards.
            seenBeacons.clear()
            trackingController.removeListener(this)
        }
    }

    private class CheckOutInfoStore(file: FileHandle) {
        private val store = FileAppender(file, CheckOutInfo.serializer())

        fun add(info: CheckOutInfo) = store.append(info)

        /**
         * Duplicates are removed only when reading; every add is written to the file.
         */
        fun getAll(): List<CheckOutInfo> = store.all().distinct()

        fun clear() {
            store.clear()
        }
    }
}
