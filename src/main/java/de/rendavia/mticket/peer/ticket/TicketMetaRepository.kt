/*
 * Declares the storage contract for ticket metadata keyed by purchase id. Flow-returning methods
 * give observable streams, and suspend methods are one-shot coroutine calls. The remaining methods
 * cover inserting, updating and deleting entries.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.BaseTicketMeta
import kotlinx.coroutines.flow.Flow

interface TicketMetaRepository {
    /**
     * The element type is nullable, so collectors must handle a missing ticket.
     */
    fun getTicketByIdAsFlow(purchaseId: String): Flow<BaseTicketMeta?>
    suspend fun getTicketById(purchaseId: String): BaseTicketMeta?
    suspend fun getTicketsByIds(ticketIds: List<String>): List<BaseTicketMeta>
    suspend fun getUnexpiredTickets(): List<BaseTicketMeta>
    fun getUnexpiredTicketsAsFlow(anonymous: Boolean): Flow<List<BaseTicketMeta>>
    fun getExpiredTicketsAsFlow(anonymous: Boolean): Flow<List<BaseTicketMeta>>
    fun getAnonymousTicketsAsFlow(): Flow<List<BaseTicketMeta>>
    suspend fun getAnonymousTickets(): List<BaseTicketMeta>
    fun getNewestTicketsAsFlow(limit: Int): Flow<List<BaseTicketMeta>>
    suspend fun getMaximumValidityEnd(): Long
    /**
     * Overloads the parameterless getUnexpiredTickets with a Long bound, and callers pick the
     * version by argument count.
     */
    suspend fun getUnexpiredTickets(before: Long): List<BaseTicketMeta>
    suspend fun getAllSortedByPurchaseTime(): List<BaseTicketMeta>
    suspend fun getAll(): List<BaseTicketMeta>
    suspend fun insert(meta: BaseTicketMeta)
    suspend fun updateTicket(ticketMeta: BaseTicketMeta): Boolean
    suspend fun updateTickets(metas: List<BaseTicketMeta>): Int
    suspend fun deleteByPurchaseId(ids: List<String>): Int
    /**
     * Unlike deleteAll, this is not a suspend function, so it can be called outside a coroutine.
     */
    fun deleteAllLoggedIn()
    suspend fun deleteAll()
    suspend fun update(
        purchaseId: String,
        hasTemplate: Boolean,
        isLoading: Boolean,
        hasDownloadError: Boolean
    )
    suspend fun hasAnonymousTickets(): Boolean
}
