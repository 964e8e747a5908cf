package de.rendavia.mticket.peer.ticket;

/**
 * Clears both the template and its signature together, so a row never keeps a signature without
 * its template.
 */
final class TicketClearTemplate extends T1.C_2 {
    public TicketClearTemplate(T1.r_2 database) {
        super(database);
    }

    @Override
    public final String c() {
        return "UPDATE ticket SET template = NULL, template_signature = NULL WHERE purchase_id = ?";
    }
}
