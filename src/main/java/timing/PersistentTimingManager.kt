/*
 * Keeps Timing records in an in-memory store and mirrors them to a JSON file. Each public call
 * takes the mutex, calls importFile so the file is read before the first access, and then
 * delegates to memory. saveTiming also rewrites the file with the full list.
 */
package timing

import app.logging.TaggedLogger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import storage.files.FileHandle

internal class PersistentTimingManager(
    private val file: FileHandle
) : TimingStorage
{

    private val storage: TimingStorage = MemoryTimingStorage()
    // Set before the read is tried, so a missing or unparsable file is not read again and memory
    // starts empty.
    private var processed = false
    // Guards processed and storage. kotlinx Mutex is not reentrant, so code holding it must not
    // call these public methods again.
    private val mutex = Mutex()

    override suspend fun getTiming(uuid: String): Timing? {
        return mutex.withLock {
            importFile()
            storage.getTiming(uuid)
        }
    }

    override suspend fun saveTiming(timing: Timing) {
        return mutex.withLock {
            importFile()

            storage.saveTiming(timing)

            // Persist the whole in-memory list after every change
            val list = storage.getAllTimings()
            val data = Json.encodeToString(ListSerializer(Timing.serializer()), list)

            file.writeText(data)
        }
    }

    override suspend fun getAllTimings(): List<Timing> {
        return mutex.withLock {
            importFile()
            storage.getAllTimings()
        }
    }

    // Loads the persisted timings into memory once; failures are only logged
    private suspend fun importFile(){
        if (processed) return
        processed = true

        try {
            val data = file.readText()

            val timings = Json.decodeFromString(ListSerializer(Timing.serializer()), data)

            // All persisted timings are loaded into memory at startup.
            val limitedTimings = timings

            limitedTimings.forEach {
                storage.saveTiming(it)
            }
        } catch (t: Throwable){
            val logger = TaggedLogger("PersistentTimingManager")
            logger.error(t) { "jsonParse" }
        }
    }

}
