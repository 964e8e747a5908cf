/*
 * Request listener for ticket responses; the constructor only hands the ClaimTicketListener to its
 * base class.
 */
package de.rendavia.mticket.ticket;

import app.http2.AbstractRequestListener;

import de.rendavia.mticket.model.ticket.TicketResponse;

public final class TicketListLoader extends AbstractRequestListener<TicketResponse> {
    TicketListLoader(ClaimTicketListener listener) {
        super(listener);
    }
}
