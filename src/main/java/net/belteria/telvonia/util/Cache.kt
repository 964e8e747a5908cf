/*
 * Wraps the shared backing store cache with typed reads and writes, and logs gets, removals and
 * clears at debug level. Every put or set with a null value removes the key instead, so an
 * optional result can be passed straight in. Prefixes namespaces keys for removeAll, and TTL
 * values are in seconds.
 */
package net.belteria.telvonia.util

import kotlin.time.Duration
import net.belteria.common.logger.Logging

internal object Cache {
    private val logger = Logging.logger("Cache")

    @Suppress("UNCHECKED_CAST")
    fun<T: Any> get(key: String): T? =
        (cache[key]).also { logger.debug { "get($key) = ${if(it != null) "found" else "not found"}" } } as? T

    @Suppress("UNCHECKED_CAST")
    fun<T: Any> getAll(key: String): List<T> = cache.getAll(key) as List<T>

    fun set(key: String, value: Any?) = if (value != null) cache.put(key, value) else cache.remove(key)

    fun put(key: String, value: Any?) = if (value != null) cache.put(key, value) else cache.remove(key)

    fun put(key: String, value: Any?, timeToLive: Int) = if (value != null) cache.put(key, value, timeToLive) else cache.remove(key)

    /**
     * Converts to whole seconds by truncating, so 90.5 seconds becomes a TTL of 90.
     */
    fun put(key: String, value: Any?, timeToLive: Duration) = put(key, value, timeToLive.inWholeSeconds.toInt())

    fun remove(key: String) { logger.debug { "remove($key)" }; cache.remove(key) }

    fun removeAll(prefix: String) { logger.debug { "removeAll($prefix)" }; cache.removeAll(prefix) }

    fun clear() { logger.debug { "clear()" }; cache.clear() }

    object Prefixes {
        const val userRentalProviders = "UserRentalProviders;"
        const val activeRentals = "ActiveRentals;"
    }

    object TTL {
        /**
         * 365 days in seconds: 31,536,000.
         */
        const val forever = 365 * 24 * 60 * 60
        const val tenMinutes = 10 * 60
    }
}
