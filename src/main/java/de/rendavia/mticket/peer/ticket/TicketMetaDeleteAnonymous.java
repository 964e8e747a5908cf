package de.rendavia.mticket.peer.ticket;

/**
 * Delete statement for TICKET_META rows whose anonymous column is 0.
 */
final class TicketMetaDeleteAnonymous extends androidx.room.SharedSQLiteStatement {


    /**
     * Instantiates a new Ticket meta delete anonymous.
     *
     * @param database the database
     */
    public TicketMetaDeleteAnonymous(androidx.room.RoomDatabase database) {
        super(database);
    }

    /**
     * Creates query
     *
     * @return the query
     */
    @Override
    public final String createQuery() {
        return "DELETE FROM TICKET_META WHERE anonymous = 0";
    }
}
