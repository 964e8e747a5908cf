/*
 * Wraps a PersistentCache so that reads, writes and removals only reach it for keys the predicate
 * accepts; other keys behave as if nothing is cached.
 */
package app.profile

import kotlinx.serialization.KSerializer
import personalization.api.UserProfile

class ConditionalCache(
    private val predicate: (String) -> Boolean,
    private val delegate: PersistentCache
) : MessageCodec {
    override fun <T : Any> get(
        key: String,
        serializer: KSerializer<T>,
        options: StorageOptions.ReadOptions
    ): T? {
        // The predicate is checked on every call, so a key it stops accepting reads as a miss even
        // if the delegate still holds data for it.
        return if (predicate(key)) {
            delegate.get(key, serializer, options)
        } else {
            null
        }
    }

    override fun put(key: String, value: UserProfile, serializer: KSerializer<UserProfile>) {
        if (predicate(key)) {
            delegate.put(key, value, serializer)
        }
    }

    /**
     * Clear skips the predicate and wipes the whole delegate, including entries stored under any
     * key.
     */
    override fun clear() {
        delegate.clear()
    }

    override fun remove(key: String) {
        if (predicate(key)) {
            delegate.remove(key)
        }
    }
}
