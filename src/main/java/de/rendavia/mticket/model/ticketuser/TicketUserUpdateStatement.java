package de.rendavia.mticket.model.ticketuser;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Bind order is data, icon flag, then id; an unknown id updates no row.
 */
final class TicketUserUpdateStatement extends SharedSQLiteStatement {
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "UPDATE ticket_user SET data = ?, icon = ? WHERE id = ?";
    }

    public TicketUserUpdateStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
