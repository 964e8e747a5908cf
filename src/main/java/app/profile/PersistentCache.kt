/*
 * Stores each entry as a JSON file obtained from SecureStorage by key, decoding with the given
 * serializer on read.
 */
package app.profile

import app.logging.TaggedLogger
import kotlinx.serialization.KSerializer
import personalization.api.UserProfile

class PersistentCache(private val fileStore: SecureStorage) : MessageCodec {
    private val logger = TaggedLogger("PersistentCache")
    override fun <T : Any> get(
        key: String,
        serializer: KSerializer<T>,
        options: StorageOptions.ReadOptions
    ): T? {
        // Disabled read options turn every get into a miss without touching storage; put does not
        // consult any options.
        if (options.isDisabled()) {
            return null
        }
        val file = fileStore.getFile(key)
        return try {
            // A missing file is a plain miss and is not logged.
            if (file.exists().not()) null
            else JsonHolder.instance.decodeFromString(serializer, file.readText())
        } catch (t: Throwable) {
            logger.error(t) { "Failed to read cache file $file" }
            file.remove()
            null
        }
    }

    override fun put(
        key: String,
        value: UserProfile,
        serializer: KSerializer<UserProfile>
    ) {
        val file = fileStore.getFile(key)
        try {
            val encoded = JsonHolder.instance.encodeToString(serializer, value)
            file.prepare()
            file.writeText(encoded)
        } catch (t: Throwable) {
            logger.error(t) { "Failed to write cache file $file" }
            file.remove()
        }
    }

    override fun clear() {
        fileStore.clear()
    }

    override fun remove(key: String) {
        fileStore.getFile(key).remove()
    }
}
