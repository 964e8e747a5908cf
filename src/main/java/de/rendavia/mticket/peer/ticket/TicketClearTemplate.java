/*
 * Reusable Room statement that nulls template and template_signature together on ticket rows
 * matching the bound purchase_id.
 */
package de.rendavia.mticket.peer.ticket;

final class TicketClearTemplate extends androidx.room.SharedSQLiteStatement {
    public TicketClearTemplate(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE ticket SET template = NULL, template_signature = NULL WHERE purchase_id = ?";
    }
}
