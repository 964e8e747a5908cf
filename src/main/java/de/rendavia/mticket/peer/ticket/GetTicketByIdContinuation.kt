/*
 * Holds the state for resuming a suspended getTicketById call. invokeSuspend records the result,
 * sets the top bit of label and re-enters getTicketById with this object as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.rendavia.mticket.peer.ticket

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class GetTicketByIdContinuation(
    repository: TicketMetaRepositoryImpl,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    // Instance fields
    var repositoryRef: TicketMetaRepositoryImpl? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    val repository: TicketMetaRepositoryImpl = repository

    /**
     * The re-entry passes null as the first argument, and this class keeps no id field of its own.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE

        // Setzt die ursprüngliche Methode im Repository fort.
        return repository.getTicketById(null, this)
    }

}
