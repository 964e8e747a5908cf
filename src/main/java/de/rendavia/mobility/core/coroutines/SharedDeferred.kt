package de.rendavia.mobility.core.coroutines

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
