/*
 * Declares operations on stored ticket metadata. Reads, single updates and deletion by id hand
 * their results to callback objects instead of returning them.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.BaseTicketMeta

interface TicketMetaRepositoryWrapper {

    fun getAll(callback:TicketMetaGetAllCallback)
    fun getAllSortedByPurchaseTime(callback: TicketMetaGetAllCallback)
    fun getTicketByPurchaseId(id: String, callback: TicketMetaGetCallback)
    fun getUnexpiredTickets(callback: TicketMetaGetUnexpiredCallback)
    fun getUnexpiredTickets(before: Long, callback: TicketMetaGetUnexpiredCallback)
    /**
     * Insert, batch update and both delete-all calls take no callback, so callers get no
     * completion or success signal.
     */
    fun insertTicket(meta: BaseTicketMeta)
    fun updateTicketMeta(meta: BaseTicketMeta, callback: TicketMetaUpdateCallback)
    fun updateTicketMetas(list: List<BaseTicketMeta>)
    /**
     * Despite the parameter name, this takes whole meta objects, not id strings.
     */
    fun deleteByPurchaseIds(purchaseIds: List<BaseTicketMeta>, callback: TicketMetaDeleteCallback)
    fun deleteAll()
    fun deleteAllLoggedIn()
}
