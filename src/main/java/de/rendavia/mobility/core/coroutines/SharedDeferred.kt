package de.rendavia.mobility.core.coroutines

import kotlinx.coroutines.CoroutineScope

/**
 * A [SharedDeferred] is safe to call from multiple coroutines at the same time and will share the
 * result if the function is currently executing.
 * Once it is finished [await] will execute [block] again for new calls and call the [block] every
 * time again for each successive call.
 *
 * You can set up a tag to check whether block should be executed again or use [invalidatePreviousTag]
 * to force a new recalculation.
 */
interface SharedDeferred<T> {
    /**
     * Joins the running block when the tag matches; otherwise starts the block again.
     */
    suspend fun await(): T
    /**
     * Makes the next await run block again instead of sharing.
     */
    suspend fun invalidatePreviousTag()
}

/**
 * Marker object for a tag that has not been set.
 */
internal val UNSET_TAG = Any()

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
