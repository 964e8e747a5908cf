/*
 * Room insertion adapter that maps a BaseTicketEntity onto the eight ticket columns and binds SQL
 * NULL for the optional ones.
 */
package de.rendavia.mticket.peer.ticket;

import de.rendavia.mticket.model.ticket.BaseTicketEntity;

final class TicketInsertStatement extends androidx.room.EntityInsertionAdapter {

    @Override
    protected final String createQuery() {
        // OR REPLACE means that saving a ticket which clashes with an existing row on a unique or
        // primary key replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `ticket` (`ticket_id`,`purchase_id`,`meta`,`meta_signature`,`template`,`template_signature`,`certificate`,`aztec_content`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    protected final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        BaseTicketEntity baseTicketEntity = (BaseTicketEntity) entity;

        // Bind indices follow the column list order. Ticket id, purchase id and meta are bound
        // with bindString unconditionally, so they must be non-null; the other five values are
        // checked and bound as NULL when absent.
        statement.bindString(1, baseTicketEntity.getTicketId());
        statement.bindString(2, baseTicketEntity.getPurchaseId());
        statement.bindString(3, baseTicketEntity.getMeta());
        if (baseTicketEntity.getMetaSignature() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, baseTicketEntity.getMetaSignature());
        }

        // A null template becomes SQL NULL, the same state TicketClearTemplate leaves in template
        // and template_signature.
        if (baseTicketEntity.getTemplate() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, baseTicketEntity.getTemplate());
        }

        if (baseTicketEntity.getTemplateSignature() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, baseTicketEntity.getTemplateSignature());
        }

        if (baseTicketEntity.getCertificate() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, baseTicketEntity.getCertificate());
        }

        if (baseTicketEntity.getAztecContent() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, baseTicketEntity.getAztecContent());
        }
    }

    /**
     * Instantiates a new ticket insert statement
     *
     * @param database database the statement belongs to
     */
    public TicketInsertStatement(androidx.room.RoomDatabase database) {
        super(database);
    }
}
