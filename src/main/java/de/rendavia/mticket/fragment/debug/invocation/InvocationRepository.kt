/*
 * Abstracts the storage of invocation events as a stream of the full list plus a suspending
 * insert.
 */
package de.rendavia.mticket.fragment.debug.invocation

import de.rendavia.mticket.peer.invocation.InvocationEvent

import kotlinx.coroutines.flow.Flow

interface InvocationRepository {

    fun getAll(): Flow<List<InvocationEvent>>

    suspend fun insert(invocationEvent: InvocationEvent)
}
