/*
 * Supplies a device ID kept across runs in a JSON file in app storage. Construction reads the file
 * and reuses its ID; when the file is missing or cannot be parsed, it makes a random UUID and
 * writes that to the file instead, so deviceId is fixed once init ends. The companion's helpers
 * build the log lines only when infoLazy asks for them.
 */
package security

import app.device.ProviderSource
import app.logging.TaggedLogger
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File
import java.util.UUID

internal class DeviceIdFileProvider(provider: ProviderSource) : DeviceIdProvider {

    private val log = TaggedLogger("Security.DeviceIdProvider")

    override val deviceId : String

    init {
        val file = provider.provider.filesFile("shop/storage/deviceId.json")

        val existingId = if (file.exists()) {
             val text = file.readText()

            // A parse failure is logged and treated like a missing file, so a corrupt file is
            // overwritten with a new ID.
            try {
                Json.decodeFromString(
                    Entry.serializer(),
                    string = text,
                )
            } catch (e: Exception) {
                log.error(e) { "Failed to read DeviceId file" }
                null
            }?.id
        } else {
            null
        }

        if (existingId != null) {
            deviceId = existingId
            log.infoLazy { loadedMessage(this) }
        } else {
            deviceId = UUID.randomUUID().toString()
            val entry = Entry(
                id = deviceId
            )

            // The parent directory is everything before the last '/' and is created first so the
            // file can be written.
            val parent = file.path().substringBeforeLast('/')

            File(parent).mkdirs()
            with(file) {
                createNewFile()
                writeText(Json.encodeToString(Entry.serializer(), entry))
            }

            log.infoLazy { createdMessage(this) }
        }
    }

    @Serializable
    private data class Entry(
        val id: String
    )

    companion object {
        private fun loadedMessage(deviceIdProvider: DeviceIdFileProvider): String {
            return "Loaded DeviceId: ${deviceIdProvider.deviceId}"
        }
        private fun createdMessage(deviceIdProvider: DeviceIdFileProvider): String {
            return "Created DeviceId: ${deviceIdProvider.deviceId}"
        }
    }
}
