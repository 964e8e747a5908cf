/*
 * Holds the state for resuming a suspended getAllSortedByPurchaseTime call. invokeSuspend stores
 * the outcome and re-enters that repository method with this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.rendavia.mticket.peer.ticket

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class GetAllSortedByPurchaseTimeContinuation(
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
        // Sets only the top bit and keeps the rest, so label 2 becomes Int.MIN_VALUE + 2.
        label = label or Int.MIN_VALUE
        return repository.getAllSortedByPurchaseTime(this)
    }

}
