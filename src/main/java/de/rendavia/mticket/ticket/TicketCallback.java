/*
 * Callback for a refresh signal and a product-named message.
 */
package de.rendavia.mticket.ticket;

public interface TicketCallback {
    void onRefresh();

    void onMessage(
            String productName,
            String message);
}
