package de.rendavia.mticket.model.ticket;

/**
 * Header of a ticket template, as read by TicketHeaderDeserializer.
 */
public interface Header {

    /**
     * Seconds before the end of the validity from which the ticket shows its warn state.
     */
    int getWarnTime();

    boolean isEmpty();
}
