/*
 * Fans each cache operation out to an ordered list of MessageCodec layers: reads return the first
 * non-null hit, while writes, removals and clears reach every layer in list order.
 */
package app.profile

import kotlinx.serialization.KSerializer
import personalization.api.UserProfile

class CompositeCache(private val caches: List<MessageCodec>) : MessageCodec {
    override fun <T : Any> get(
        key: String,
        serializer: KSerializer<T>,
        options: StorageOptions.ReadOptions
    ): T? {
        caches.forEach {
            // A null from one layer moves on to the next, so list order sets lookup priority; a
            // hit in a later layer is not copied back into earlier ones.
            return it.get<T>(key, serializer, options) ?: return@forEach
        }
        return null
    }

    override fun put(key: String, value: UserProfile, serializer: KSerializer<UserProfile>) {
        caches.forEach {
            it.put(key, value, serializer)
        }
    }

    override fun clear() {
        caches.forEach {
            it.clear()
        }
    }

    override fun remove(key: String) {
        caches.forEach {
            it.remove(key)
        }
    }
}
