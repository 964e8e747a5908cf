package cache

import app.logging.TaggedLogger

/** Records the lookups in the CacheStore and drops its entries when they are no longer valid. */
class CacheTracker private constructor() {
    private val logger = TaggedLogger("Cache")

    /** Logs whether the lookup found an entry. */
    fun record(event: CacheEvent) {
        // Only the key and whether it was found are logged, never the entry.
        logger.debug { "get(${event.key}) = ${if (event.isHit) "found" else "not found"}" }
    }

    companion object {
        private val tracker = CacheTracker()

        fun instance(): CacheTracker = tracker

        /** Drops every cached entry. */
        fun invalidate() {
            tracker.logger.debug { "clear()" }
            // Clears the whole shared store, not just the lookups recorded here.
            CacheStore.instance().clear()
        }
    }
}
