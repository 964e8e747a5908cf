@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.rendavia.mticket.peer.ticket

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * State machine continuation of the suspend function getUnexpiredTickets that takes a time argument.
 */
internal class GetUnexpiredTicketsDefaultContinuation(
    repository: TicketMetaRepositoryImpl,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    // Instance fields
    var repositoryRef: TicketMetaRepositoryImpl? = null
    /**
     * Result of the last suspension point, read by the repository method when it resumes.
     */
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    val repository: TicketMetaRepositoryImpl = repository

    /**
     * Resumes execution of the suspended function, calling the original suspend function
     * with the next continuation object ('this').
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit signals a resumption, so the 0L passed below is ignored and the saved state
        // decides what continues.
        label = label or Int.MIN_VALUE

        return repository.getUnexpiredTickets(0L, this)
    }

}
