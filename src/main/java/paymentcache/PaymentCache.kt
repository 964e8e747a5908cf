package paymentcache

import cache.CacheTracker

/** The payment plugin's handle on the cache that CachedBackend fills. */
object PaymentCache {
    /** Drops every cached payment answer, as CachedBackend does after a change of payment methods. */
    fun clear() {
        // Takes no key, so nothing narrower than this invalidation is asked for.
        CacheTracker.invalidate()
    }
}
