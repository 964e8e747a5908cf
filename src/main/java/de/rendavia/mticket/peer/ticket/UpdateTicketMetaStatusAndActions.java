/*
 * Provides a reusable Room statement that sets the three status flags and next_actions on all
 * ticket_meta rows sharing a purchase_id, which is the last bound parameter.
 */
package de.rendavia.mticket.peer.ticket;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class UpdateTicketMetaStatusAndActions extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE ticket_meta SET has_template = ?, loading = ?, download_error = ?, next_actions = ? WHERE purchase_id = ?";
    }

    public UpdateTicketMetaStatusAndActions(RoomDatabase database) {
        super(database);
    }
}
