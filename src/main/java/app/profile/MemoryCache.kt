/*
 * Holds cache entries in an in-memory MemoryStore keyed by string, ignoring the serializer and
 * read options, so nothing survives past this instance.
 */
package app.profile

import app.device.MemoryStore
import kotlinx.serialization.KSerializer
import personalization.api.UserProfile

class MemoryCache : MessageCodec {

    private val store = MemoryStore()

    override fun <T : Any> get(
        key: String,
        serializer: KSerializer<T>,
        options: StorageOptions.ReadOptions
    ): T? {
        // An empty key fails with IllegalArgumentException here and in put; remove does not check
        // the key.
        require(key.isNotEmpty()) {
            "Key must not be empty!"
        }
        return store[key]
    }

    override fun put(key: String, value: UserProfile, serializer: KSerializer<UserProfile>) {
        require(key.isNotEmpty()) {
            "Key must not be empty!"
        }
        store.put(value, key)
    }

    override fun clear() {
        store.clear()
    }

    override fun remove(key: String) {
        store.remove(key)
    }
}
