package de.rendavia.mticket

import de.rendavia.mticket.model.ticket.BaseTicketMeta

/**
 * Receives the stored tickets' meta data.
 */
interface GetTicketsCallback {
    fun onTicketsLoaded(ticketMetas: MutableCollection<out BaseTicketMeta>)
}
