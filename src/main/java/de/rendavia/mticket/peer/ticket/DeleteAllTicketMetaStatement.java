/*
 * Provides a reusable Room statement that deletes every row of the ticket_meta table, with no
 * parameters to bind.
 */
package de.rendavia.mticket.peer.ticket;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class DeleteAllTicketMetaStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM ticket_meta";
    }

    public DeleteAllTicketMetaStatement(RoomDatabase database) {
        super(database);
    }
}
