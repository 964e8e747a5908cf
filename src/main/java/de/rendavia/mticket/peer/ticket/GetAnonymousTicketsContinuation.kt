/*
 * Holds the state for resuming a suspended getAnonymousTickets call. Each invokeSuspend records
 * the received result, sets the top bit of label and calls getAnonymousTickets again, handing
 * itself over as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.rendavia.mticket.peer.ticket

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class GetAnonymousTicketsContinuation(
    repository: TicketMetaRepositoryImpl,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    var repositoryRef: TicketMetaRepositoryImpl? = null

    var result: Result<Any?> = Result.success(null)

    var label: Int = 0

    val repository: TicketMetaRepositoryImpl = repository

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Label 0 becomes Int.MIN_VALUE, and a top bit that is already set stays set.
        label = label or Int.MIN_VALUE

        return repository.getAnonymousTickets(this)
    }

}
