package de.rendavia.mticket.peer.ticket;

/**
 * Removes the stored Aztec content from every ticket with the given purchase id.
 */
final class TicketClearAztecContent extends T1.C_2 {
    public TicketClearAztecContent(T1.r_2 database) {
        super(database);
    }

    @Override
    public final String c() {
        return "UPDATE ticket SET aztec_content = NULL WHERE purchase_id = ?";
    }
}
