package app.ticket.list;

/** Callback for ticket selection in the ticket list. */
public interface TicketSelectionListener {
    /**
     * Receives the bundle id of the selected ticket.
     */
    void onTicketSelected(long bundleId);
}
