/*
 * Provides the one-parameter DELETE that TicketUserDaoImpl.deleteById binds and runs. Room
 * compiles it once and shares it between calls.
 */
package de.rendavia.mticket.model.ticketuser;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class TicketUserDeleteStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM ticket_user WHERE id = ?";
    }

    public TicketUserDeleteStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
