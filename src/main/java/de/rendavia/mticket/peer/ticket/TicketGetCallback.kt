/*
 * Listener for a loaded ticket; the non-null parameter leaves no way to signal a missing ticket.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.BaseTicket

interface TicketGetCallback {
    fun onTicketLoaded(ticket: BaseTicket)
}
