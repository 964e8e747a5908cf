package cache

/** One lookup in the CacheStore: the key asked for and the entry found (null on a miss). */
data class CacheEvent(val key: String, val entry: Any?) {
    /**
     * A null entry always counts as a miss.
     */
    val isHit: Boolean get() = entry != null
}
