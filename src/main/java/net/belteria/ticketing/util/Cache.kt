package net.belteria.ticketing.util

import net.belteria.common.logger.Logging
import net.belteria.common.util.Cache as CommonCache

/**
 * The ticketing module's cache of backend answers (ten minutes unless put gives a time to live in
 * seconds). A null value removes the key.
 */
internal object Cache {
    private val logger = Logging.logger("Cache")

    /**
     * Default time to live is 10 * 60 = 600 seconds.
     */
    private val cache = CommonCache(10 * 60)

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(key: String): T? =
        cache[key].also { logger.debug { "get($key) = ${if (it != null) "found" else "not found"}" } } as? T

    /**
     * Alias of put with the default time to live.
     */
    fun set(key: String, value: Any?) = put(key, value)

    /**
     * Putting null removes the key, so a null answer never stays cached.
     */
    fun put(key: String, value: Any?) = if (value != null) cache.put(key, value) else cache.remove(key)

    fun put(key: String, value: Any?, timeToLive: Int) =
        if (value != null) cache.put(key, value, timeToLive) else cache.remove(key)

    fun remove(key: String) { logger.debug { "remove($key)" }; cache.remove(key) }

    fun removeAll(prefix: String) { logger.debug { "removeAll($prefix)" }; cache.removeAll(prefix) }

    fun clear() { logger.debug { "clear()" }; cache.clear() }
}
