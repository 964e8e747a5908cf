/*
 * Holds the state for resuming a suspended getTicketsByIds call. invokeSuspend stores the received
 * result, sets the top bit of label and re-enters getTicketsByIds with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.rendavia.mticket.peer.ticket

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class GetTicketsByIdsContinuation(
    repository: TicketMetaRepositoryImpl,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    // Instance fields
    var repositoryRef: TicketMetaRepositoryImpl? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    val repository: TicketMetaRepositoryImpl = repository

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE

        // Null goes in as the first argument, and this object stores no id list.
        return repository.getTicketsByIds(null, this)
    }

}
