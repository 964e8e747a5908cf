/*
 * Gives access to a ticket header's warn time.
 */
package de.rendavia.mticket.model.ticket;

public interface TicketHeader2 {
    int getWarnTime();
}
