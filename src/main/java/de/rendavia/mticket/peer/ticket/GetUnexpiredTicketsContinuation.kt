/*
 * Holds the state for resuming the getUnexpiredTickets overload that takes only a continuation.
 * invokeSuspend keeps the result, sets the top bit of label and calls that method again, passing
 * itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.rendavia.mticket.peer.ticket

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class GetUnexpiredTicketsContinuation(
    repository: TicketMetaRepositoryImpl,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    var repositoryRef: TicketMetaRepositoryImpl? = null

    var result: Result<Any?> = Result.success(null)

    var label: Int = 0

    val repository: TicketMetaRepositoryImpl = repository

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // For example, label 3 becomes Int.MIN_VALUE + 3, and the lower bits are kept.
        label = label or Int.MIN_VALUE

        // Calls the suspend function, passing 'this' as the new continuation.
        return repository.getUnexpiredTickets(this)
    }

}
