package de.rendavia.mobility.core.coroutines

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Read write mutual exclusion lock for coroutines.
 *
 * <p>
 * This lock is not fair.
 * </p>
 *
 * <p>
 * The following code shows a possible way of using the lock:
 *
 * {@code
 *
 * class Example {
 *
 *     private val lock = ReadWriteMutex()
 *     private lateinit var currentState: String
 *
 *     suspend fun readState(): String =
 *         lock.withReadLock {
 *             currentState // Guaranteed to have fully initialized object
 *         }
 *
 *     suspend fun updateState() {
 *         val nextState = loadState() // Known to be time-consuming
 *
 *         lock.withWriteLock {
 *             currentState = nextState // Don't care about concurrent readers during this update
 *         }
 *     }
 *
 * }
 * }
 * </p>
 */
class ReadWriteMutex {
    /**
     * Holds the number of readers while positive, WRITE_LOCKED while a writer holds the lock, and
     * 0 when the lock is free.
     */
    @Volatile
    private var state = 0

    @Volatile
    private var waitingWriters = 0

    private val mutex = Mutex()
    private val waitingList = ArrayList<CancellableContinuation<Unit>>()

    /**
     * Acquires the read lock. This method suspends if there is a thread that currently holds the write lock
     * or if there any threads requesting to acquire the write lock.
     */
    suspend fun acquireReadLock() {
        mutex.withLock {
            while (true) {
                // Readers give way to any waiting writer, so a steady stream of readers cannot
                // keep a writer out forever.
                if (waitingWriters == 0 && state != WRITE_LOCKED) {
                    updateState(state + 1)
                    break
                }
                // Resumes on any change, so the condition is checked again in the loop rather than
                // assumed to hold.
                awaitChange(false)
            }
        }
    }

    /**
     * Releases the read lock. This method cannot be cancelled.
     */
    suspend fun releaseReadLock() {
        // Runs non-cancellably so a cancelled caller still releases its hold and cannot leave the
        // lock taken.
        withContext(NonCancellable) {
            mutex.withLock {
                updateState(state - 1)
            }
        }
    }

    /**
     * Acquires the write lock. This method suspends while any read or write lock is held.
     */
    suspend fun acquireWriteLock() {
        mutex.withLock {
            while (true) {
                if (state == 0) {
                    updateState(WRITE_LOCKED)
                    break
                }
                awaitChange(true)
            }
        }
    }

    /**
     * Releases the write lock. This method cannot be cancelled.
     */
    suspend fun releaseWriteLock() {
        withContext(NonCancellable) {
            mutex.withLock {
                updateState(0)
            }
        }
    }

    /**
     * Runs the given block while holding the read lock.
     * @param block The computation of the block.
     * @return A value returned by the block.
     */
    suspend inline fun <T> withReadLock(block: () -> T): T {
        acquireReadLock()
        try {
            return block()
        } finally {
            releaseReadLock()
        }
    }

    /**
     * Runs the given block while holding the write lock.
     * @param block The computation of the block.
     * @return A value returned by the block.
     */
    suspend inline fun <T> withWriteLock(block: () -> T): T {
        acquireWriteLock()
        try {
            return block()
        } finally {
            releaseWriteLock()
        }
    }

    private fun updateState(newState: Int) {
        assert(mutex.isLocked)
        state = newState
        // Waiters are woken only when the lock becomes free; a reader releasing while others still
        // read wakes nobody.
        if (newState == 0) notifyChange()
    }

    // Releases the mutex while waiting and re-acquires it before returning.
    private suspend fun awaitChange(forWriting: Boolean) {
        assert(mutex.isLocked)
        try {
            // The continuation is queued before the mutex is released, so a release that frees the
            // lock meanwhile still finds it in the list to resume.
            suspendCancellableCoroutine<Unit> { continuation ->
                if (forWriting) ++waitingWriters
                waitingList.add(continuation)
                mutex.unlock()
            }
        } catch (t: Throwable) {
            // On cancellation the mutex is still taken back, because the enclosing withLock
            // unlocks it when the exception propagates.
            withContext(NonCancellable) {
                mutex.lock()
                if (forWriting) {
                    --waitingWriters
                    // Readers held back only by waiting writers are woken once the last writer
                    // stops waiting.
                    if (waitingWriters == 0) notifyChange()
                }
            }
            throw t
        }
        withContext(NonCancellable) {
            mutex.lock()
            if (forWriting) {
                --waitingWriters
                if (waitingWriters == 0) notifyChange()
            }
        }
    }

    private fun notifyChange() {
        assert(mutex.isLocked)
        // Every waiter is resumed at once and they compete for the mutex again, which is why the
        // lock is not fair.
        for (c in waitingList) c.resume(Unit)
        waitingList.clear()
    }

    companion object {
        private const val WRITE_LOCKED = -1
    }

}
