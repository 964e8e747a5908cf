package de.rendavia.mobility.core.coroutines

import kotlinx.coroutines.Deferred

/**
 * Decides how long a finished or running deferred stays reusable for callers with the same tag.
 */
interface SharedWhile {

    companion object {
        /**
         * Tracks the current [Deferred] until its [Job] is not active, anymore.
         */
        val active = object : SharedWhile {
            // Once the deferred completes, fails or is cancelled, the next request starts a new
            // block.
            override suspend fun isShared(deferred: Deferred<*>): Boolean {
                return deferred.isActive
            }
        }

        /**
         * Tracks the current [Deferred] as long as its [Job] is active or not cancelled.
         */
        val activeOrSuccessful = object : SharedWhile {
            // Kotlin coroutines count a deferred that failed with an exception as cancelled. So
            // only a normal result, or a not yet started deferred, stays shared after it stops
            // being active.
            override suspend fun isShared(deferred: Deferred<*>): Boolean {
                return deferred.isActive || deferred.isCancelled.not()
            }
        }
    }

    /**
     * As long as this methods returns true, the pair of request tag and request deferred will be
     * memorized. By that the system is aware of the fact if further request with the same tag needs
     * to be provided (from a new request) or should be shared.
     *
     * @param deferred to check that the request is active or cancelled.
     */
    suspend fun isShared(deferred: Deferred<*>): Boolean
}
