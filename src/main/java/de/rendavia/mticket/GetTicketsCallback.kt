package de.rendavia.mticket

import de.rendavia.mticket.model.ticket.BaseTicketMeta

/**
 * The collection and its elements may be null.
 */
interface GetTicketsCallback {
    fun onTicketsLoaded(ticketMetas: Collection<BaseTicketMeta?>?)
}
