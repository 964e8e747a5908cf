package de.rendavia.mticket.peer.ticket;

import database.Database;
import database.SharedStatement;

/**
 * Clears every ticket_meta row; no WHERE clause.
 */
final class DeleteAllTicketMetaStatement extends SharedStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM ticket_meta";
    }

    public DeleteAllTicketMetaStatement(Database database) {
        super(database);
    }
}
