/*
 * Reusable Room statement that sets aztec_content to NULL on every ticket row whose purchase_id
 * equals the bound argument.
 */
package de.rendavia.mticket.peer.ticket;

final class TicketClearAztecContent extends androidx.room.SharedSQLiteStatement {
    public TicketClearAztecContent(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE ticket SET aztec_content = NULL WHERE purchase_id = ?";
    }
}
