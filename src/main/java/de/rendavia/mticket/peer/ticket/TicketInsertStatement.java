package de.rendavia.mticket.peer.ticket;

import de.rendavia.mticket.model.ticket.BaseTicketEntity;

/**
 * Insert statement for ticket rows; OR REPLACE overwrites an existing row with the same key.
 */
final class TicketInsertStatement extends T1.j_2 {

    @Override
    protected final String c() {
        return "INSERT OR REPLACE INTO `ticket` (`ticket_id`,`purchase_id`,`meta`,`meta_signature`,`template`,`template_signature`,`certificate`,`aztec_content`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    protected final void e(Y1.f_2 statement, Object entity) {
        BaseTicketEntity baseTicketEntity = (BaseTicketEntity) entity;

        // Positions 1 to 3 are bound without a null check; positions 4 to 8 bind SQL NULL when the
        // value is missing.
        statement.x(1, baseTicketEntity.getTicketId());
        statement.x(2, baseTicketEntity.getPurchaseId());
        statement.x(3, baseTicketEntity.getMeta());
        if (baseTicketEntity.getMetaSignature() == null) {
            statement.D0(4);
        } else {
            statement.x(4, baseTicketEntity.getMetaSignature());
        }

        if (baseTicketEntity.getTemplate() == null) {
            statement.D0(5);
        } else {
            statement.x(5, baseTicketEntity.getTemplate());
        }

        if (baseTicketEntity.getTemplateSignature() == null) {
            statement.D0(6);
        } else {
            statement.x(6, baseTicketEntity.getTemplateSignature());
        }

        if (baseTicketEntity.getCertificate() == null) {
            statement.D0(7);
        } else {
            statement.x(7, baseTicketEntity.getCertificate());
        }

        if (baseTicketEntity.getAztecContent() == null) {
            statement.D0(8);
        } else {
            statement.x(8, baseTicketEntity.getAztecContent());
        }
    }

    /**
     * Instantiates a new ticket insert statement
     *
     * @param database database the statement belongs to
     */
    public TicketInsertStatement(T1.r_2 database) {
        super(database);
    }
}
