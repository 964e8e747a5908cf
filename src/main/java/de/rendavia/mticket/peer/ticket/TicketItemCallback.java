/*
 * Single-method callback that is handed one Ticket item.
 */
package de.rendavia.mticket.peer.ticket;

import de.rendavia.mticket.model.ticket.Ticket;

public interface TicketItemCallback {
    void onItem(Ticket ticket);
}
