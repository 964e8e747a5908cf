package net.belteria.common.util

/**
 * In-memory store whose entries expire after a time to live in seconds (defaultTimeToLive unless
 * put gives one); expired entries read as absent and are dropped when met.
 */
class Cache(private val defaultTimeToLive: Int) {

    private class Entry(val value: Any, val expiresAtMillis: Long) {
        /**
         * An entry is gone from expiresAtMillis on; a time to live of 0 or less makes it invalid
         * at once.
         */
        val isValid: Boolean get() = System.currentTimeMillis() < expiresAtMillis
    }

    private val entries = LinkedHashMap<String, Entry>()

    @Synchronized
    operator fun get(key: String): Any? {
        val entry = entries[key] ?: return null
        if (entry.isValid) return entry.value
        entries.remove(key)
        return null
    }

    /** The values of every valid entry whose key starts with prefix, in insertion order. */
    @Synchronized
    fun getAll(prefix: String): List<Any> {
        // Every expired entry is purged first, not only the ones matching prefix.
        entries.entries.removeAll { !it.value.isValid }
        return entries.filterKeys { it.startsWith(prefix) }.values.map { it.value }
    }

    @Synchronized
    fun put(key: String, value: Any, timeToLive: Int = defaultTimeToLive) {
        // Seconds become milliseconds in Long so long lifetimes cannot overflow Int: 3600 gives
        // 3,600,000 ms. Reputting a key replaces the value and restarts its lifetime but keeps its
        // place in insertion order.
        entries[key] = Entry(value, System.currentTimeMillis() + timeToLive * 1000L)
    }

    @Synchronized
    fun remove(key: String) {
        entries.remove(key)
    }

    /** Removes every entry whose key starts with prefix. */
    @Synchronized
    fun removeAll(prefix: String) {
        // Valid and expired entries go alike, and an empty prefix removes everything.
        entries.keys.removeAll { it.startsWith(prefix) }
    }

    @Synchronized
    fun clear() {
        entries.clear()
    }
}
