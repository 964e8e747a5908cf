/*
 * Checked exception whose message is built from the ticket id it is given.
 */
package de.rendavia.mticket.exception;

public class TicketNotFoundException extends Exception {
    private static final long serialVersionUID = 6103082174975999362L;

    public TicketNotFoundException(final String ticketId) {
        // An id of "42" gives "Ticket with id 42 does not exist or has no template".
        super("Ticket with id " + ticketId + " does not exist or has no template");
    }

}
