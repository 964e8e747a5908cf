package de.rendavia.mobility.core.coroutines

import kotlinx.coroutines.CoroutineScope

/**
 * Marker object for a tag that has not been set.
 */
private val UNSET_TAG = Any()

/**
 * This function creates a [SharedDeferred] object which allows sharing the result of the suspending [block] like the [Deferred].
 *
 * @param sharedWhile a strategy to determine when to remove the tracked job.
 * @param tagFunc provides a custom tag to track which functions are executed before.
 * @param block the suspending function whose result should be shared
 *
 * @return a [SharedDeferred] to retrieve the result of the [block]
 */
fun <T> CoroutineScope.sharedAsync(
    sharedWhile: SharedWhile = SharedWhile.active,
    tagFunc: suspend () -> Any = { Unit }, // By default, use the same tag independent from any state
    block: suspend CoroutineScope.() -> T,
): SharedDeferred<T> {
    // The receiver scope is handed over as well, so the shared block runs in this scope. With the
    // default tagFunc every call yields the same tag, so all calls share one running block.
    return SharedDeferredImpl(this, sharedWhile, tagFunc, block)
}
