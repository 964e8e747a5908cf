/*
 * Single-method callback that is handed a whole list of Ticket2 results.
 */
package de.rendavia.mticket.peer.ticket;

import de.rendavia.mticket.model.ticket.Ticket2;

import java.util.List;

public interface TicketListCallback {
    void onTicketList(List<Ticket2> ticketList);
}
