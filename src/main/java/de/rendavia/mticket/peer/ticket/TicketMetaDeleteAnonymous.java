package de.rendavia.mticket.peer.ticket;

/**
 * Delete statement for TICKET_META rows whose anonymous column is 0.
 */
final class TicketMetaDeleteAnonymous extends T1.C_2 {


    /**
     * Instantiates a new Ticket meta delete anonymous.
     *
     * @param database the database
     */
    public TicketMetaDeleteAnonymous(T1.r_2 database) {
        super(database);
    }

    /**
     * Creates query
     *
     * @return the query
     */
    @Override
    public final String c() {
        return "DELETE FROM TICKET_META WHERE anonymous = 0";
    }
}
