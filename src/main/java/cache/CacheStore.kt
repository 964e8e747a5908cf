package cache

import net.belteria.common.util.Cache

/**
 * The in-memory store behind the payment answers that CachedBackend keeps; entries expire after
 * the time to live (seconds) given to put.
 */
class CacheStore private constructor() {
    private val cache = Cache(DEFAULT_TIME_TO_LIVE)

    /** The value stored under key, or null when there is none or it has expired. */
    fun get(key: String): Any? = cache[key]

    /**
     * The time to live given here applies to this entry only.
     */
    fun put(key: String, timeToLive: Int, value: Any) = cache.put(key, value, timeToLive)

    /** Drops every entry. */
    fun clear() = cache.clear()

    companion object {
        // 10 * 60 = 600 seconds, that is ten minutes.
        private const val DEFAULT_TIME_TO_LIVE = 10 * 60

        // One store per process; instance() always returns this same object.
        private val store = CacheStore()

        fun instance(): CacheStore = store
    }
}
