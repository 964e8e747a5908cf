/*
 * Provides a reusable Room statement that sets has_template, loading and download_error, bound in
 * that order, on every ticket_meta row with the given purchase_id.
 */
package de.rendavia.mticket.peer.ticket;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateTicketMetaLoadingStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE ticket_meta SET has_template = ?, loading = ?, download_error = ? WHERE purchase_id = ?";
    }

    public UpdateTicketMetaLoadingStatement(RoomDatabase database) {
        super(database);
    }
}
