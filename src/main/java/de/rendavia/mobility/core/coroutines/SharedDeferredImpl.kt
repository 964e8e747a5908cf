/*
 * Lets concurrent callers of await share one run of block, keyed by the tag that tagFunc returns.
 * await first looks for a deferred with an equal tag that sharedWhile still treats as shared, then
 * checks again under the mutex. If none fits, it cancels the old deferred and starts block on
 * scope. invalidatePreviousTag clears the stored tag, so the next await starts a new run.
 */
package de.rendavia.mobility.core.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SharedDeferredImpl<T>(
    private val scope: CoroutineScope,
    private val sharedWhile: SharedWhile = SharedWhile.active,
    private val tagFunc: suspend () -> Any? = { Unit },
    private val block: suspend CoroutineScope.() -> T,
) : SharedDeferred<T> {

    private var deferred: Deferred<T>? = null
    private var previousTag: Any? = UNSET_TAG
    private val mutex = Mutex()

    override suspend fun await(): T {
        val tag = tagFunc()
        val deferred = tryGetDeferred(tag) ?: mutex.withLock {
            tryGetDeferred(tag) ?: run {
                // The old deferred is cancelled and joined before the new one starts, so runs
                // started here never overlap.
                deferred?.cancelAndJoin()
                val newDeferred = scope.async(block = block)
                previousTag = tag
                deferred = newDeferred
                newDeferred
            }
        }

        return deferred.await()
    }

    override suspend fun invalidatePreviousTag() = mutex.withLock {
        previousTag = UNSET_TAG
    }

    private suspend fun tryGetDeferred(tag: Any?): Deferred<T>? {
        val deferred = deferred ?: return null
        return if (tag == previousTag && sharedWhile.isShared(deferred)) {
            deferred
        } else {
            null
        }
    }
}
