/*
 * Declares storage of full tickets. Lookup and ticket deletion report through callbacks, while
 * insert, template deletion and deleteAll return nothing.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.BaseTicket
import de.rendavia.mticket.model.ticket.BaseTicketMeta

interface TicketRepositoryWrapper {

    fun insert(ticket: BaseTicket)
    fun getTicketById(id: String, callback: TicketGetCallback)
    fun deleteTickets(ids: List<BaseTicketMeta>, callback: TicketDeleteCallback)
    fun deleteTemplates(purchaseIds: List<BaseTicketMeta>)
    fun deleteAll()

}
