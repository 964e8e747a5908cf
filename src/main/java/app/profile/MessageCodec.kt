package app.profile

import kotlinx.serialization.KSerializer
import personalization.api.UserProfile

/**
 * A cache of the personalization data (the user profile), read and written by key.
 */
interface MessageCodec {
    fun <T : Any> get(key: String, serializer: KSerializer<T>, options: StorageOptions.ReadOptions): T?

    fun put(key: String, value: UserProfile, serializer: KSerializer<UserProfile>)

    fun clear()

    fun remove(key: String)
}
