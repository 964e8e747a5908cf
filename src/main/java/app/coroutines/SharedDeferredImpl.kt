/*
 * Shares one running async computation among concurrent callers of await, and starts a new one
 * whenever the key returned by block changes or the validator rejects the cached deferred. A check
 * without the lock serves the common case, and the check repeated under the mutex lets only one
 * caller replace the deferred at a time.
 */
package app.coroutines

import app.scope.AppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SharedDeferredImpl<T>(
    private val context: AppScope,
    private val validator: CancelPredicate,
    private val block: suspend () -> Any?,
    private val start: suspend CoroutineScope.() -> T,
) {
    private val mutex = Mutex()
    private var key: Any? = TaskFactory.getSentinel()
    private var cachedDeferred: Deferred<T>? = null

    // Returns the cached deferred only if it was started for the same key and the validator still accepts it
    private suspend fun tryGetDeferred(requested: Any?): Deferred<T>? {
        val cached = cachedDeferred ?: return null
        return if (requested == key && validator.test(cached)) cached else null
    }

    suspend fun await(): T {
        val requested = block()

        tryGetDeferred(requested)?.let {
            return it.await()
        }
        // Checks again under the lock because another caller may have started a matching deferred
        // after the first check failed, and reusing it avoids launching a duplicate.
        val def = mutex.withLock {
            tryGetDeferred(requested) ?: run {
                cachedDeferred?.cancelAndJoin() // cancel the outdated deferred before replacing it
                context.async(block = start).also { newDeferred ->
                    key = requested
                    cachedDeferred = newDeferred
                }
            }
        }
        return def.await()
    }


}
