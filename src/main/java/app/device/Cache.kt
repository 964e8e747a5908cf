/*
 * Key-value store with a lifetime on each entry. Every access runs under one mutex through
 * runBlocking, which blocks the calling thread, and expired entries are removed only when a read
 * finds them.
 */
package app.device

import app.logging.ErrorLogger
import app.plugin2.CacheSupplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ticketing.DiagnosticMessage
import ticketing.LogMessage

class Cache(private val defaultLifetime: Int = 300) {
    /**
     * Not reentrant: a block passed to locked must not call another Cache method, or it waits on
     * itself.
     */
    private val mutex = Mutex()
    private val entries = mutableMapOf<String, Entry>()
    private val logger: ErrorLogger by lazy { CacheSupplier(2).invoke() as ErrorLogger }

    fun clear() {
        locked { entries.clear() }
    }

    /**
     * Returns null for a missing, expired or throwing entry, and removes and logs the latter two.
     * The cast is unchecked, so a wrong T only fails where the caller uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String): T? = locked<T?> {
        try {
            val entry = entries[key] ?: return@locked null
            if (entry.isValid()) {
                return@locked entry.data as T
            }

            logger.trace(DiagnosticMessage(2, key))
            entries.remove(key)
            null
        } catch (ex: Throwable) {
            entries.remove(key)
            logger.error(ex, LogMessage(1, key))
            null
        }
    }

    operator fun set(key: String, value: Any) {
        put(key, defaultLifetime, value)
    }

    fun remove(key: String) {
        locked { entries.remove(key) }
    }

    fun removePrefix(prefix: String) {
        // filter copies the matching keys into a list first, so the map is not modified while its
        // key set is being iterated.
        locked {
            entries.keys
                .filter { it.startsWith(prefix) }
                .forEach { entries.remove(it) }
        }
    }

    fun put(key: String, lifetime: Int, value: Any): Any? {
        val entry = Entry(lifetime, value)
        // Returns the replaced Entry object, not its data, or null when the key was new.
        return locked { entries.put(key, entry) }
    }

    // Runs the block under the cache's mutex and blocks until it completes.
    private fun <R> locked(block: suspend CoroutineScope.() -> R): R =
        runBlocking { mutex.withLock { block() } }

    private data class Entry(val data: Any, private val expiresOn: Length) {
        constructor(lifetime: Int, data: Any) : this(data, now().plus(lifetime))

        fun isValid(): Boolean {
            // The check is inclusive: an entry is still valid at the exact instant it expires.
            return now().compareTo(expiresOn) <= 0
        }
    }
}
