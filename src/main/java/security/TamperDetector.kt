/*
 * Flags the device clock going backwards by storing the last seen time in a JSON file. Each read
 * of status compares now() with the stored timestamp and then saves the current time, so the
 * stored time only moves forward until tamper is found. Once tamper is found, the flag is saved
 * and every later read reports tamper. The entry stays cached in memory after the first load or
 * save.
 */
package security

import app.device.Length
import app.device.ProviderSource
import app.device.now
import app.logging.TaggedLogger
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import storage.files.FileHandle
import java.io.File

internal class TamperDetector(provider: ProviderSource) : StatusChecker {

    private val log = TaggedLogger("DateTimeTamper")
    private val file: FileHandle = provider.provider.filesFile("shop/storage/dateTimeTemper.json")

    init {
        // Make sure the storage directory exists
        val parent = file.path().substringBeforeLast('/')
        File(parent).mkdirs()
    }

    /**
     * Null until the first status read; once it is set, the file is no longer read.
     */
    private var cachedEntry: Entry? = null

    private fun saveEntry(entry: Entry) {
        log.debug { "Saving entry: $entry" }

        this.cachedEntry = entry

        with(file) {
            createNewFile()
            writeText(Json.encodeToString(Entry.serializer(), entry))
        }
    }

    @Serializable
    private data class Entry(
        val timestamp: Length,
        val tamperDetected: Boolean
    )

    override val status: TicketWallet
        get() {
            var entry = cachedEntry
            if (entry == null) {
                // Any read or parse failure, including a missing file, starts fresh with the
                // current time and no flag, so that first check passes.
                try {
                    val text = file.readText()
                    entry = Json.decodeFromString(Entry.serializer(), text)
                    this.cachedEntry = entry
                } catch (e: Throwable) {
                    Result.failure<Entry>(e)
                    entry = Entry(
                        timestamp = now(),
                        tamperDetected = false,
                    )
                    saveEntry(entry)
                }
            }

            //Already tampered
            if (entry.tamperDetected) {
                return TicketWallet(
                    tampered = true,
                    reason = TicketWallet.Reason.DateTimeTamper,
                )
            }

            //Check for tampered
            val currentTime = now()
            val earliestExpectedTime = entry.timestamp
            // For example, with a stored time of 1000 and a current time of 900, 900 < 1000, so
            // 900 is saved with the flag set and tamper is reported.
            if (currentTime < earliestExpectedTime) {
                log.error { "Tamper detected: current time $currentTime is before $earliestExpectedTime" }
                saveEntry(
                    Entry(
                        timestamp = currentTime,
                        tamperDetected = true,
                    )
                )
                return TicketWallet(
                    tampered = true,
                    reason = TicketWallet.Reason.DateTimeTamper,
                )
            }

            //No tamperation
            saveEntry(
                Entry(
                    timestamp = currentTime,
                    tamperDetected = false,
                )
            )
            return TicketWallet(
                tampered = false,
                reason = null,
            )
        }
}
