/*
 * Single-method callback that is handed one Ticket2 result.
 */
package de.rendavia.mticket.peer.ticket;

import de.rendavia.mticket.model.ticket.Ticket2;

public interface TicketCallback {
    void onTicket(Ticket2 ticket);
}
