/*
 * Callback interface: onClaiming carries no data, while onClaimed receives a purchase id and a
 * ticket id.
 */
package de.rendavia.mticket.ticket;

public interface ClaimTicketCallback {
    void onClaiming();

    void onClaimed(final String purchaseId, final String ticketId);
}
