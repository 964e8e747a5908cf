/*
 * Response body holding an optional message and tickets keyed by id. getTickets turns a null map
 * into an empty one, getTicketIds copies the keys into a new list that is empty when there are
 * none, and hasMessage needs at least one printable character.
 */
package de.rendavia.mticket.model.ticket;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class TicketResponse {

    private String message;

    private Map<String, Ticket> tickets;

    public String getMessage() {
        return message;
    }

    public ArrayList getTicketIds() {
        final ArrayList<String> ticketIds = new ArrayList<>();
        if (this.hasTickets()) {
            ticketIds.addAll(tickets.keySet());
        }
        return ticketIds;
    }

    public Map<String, Ticket> getTickets() {
        return tickets != null ? tickets : Collections.<String, Ticket>emptyMap();
    }

    public boolean hasMessage() {
        return this.message != null && TextUtils.isGraphic(this.message);
    }

    public boolean hasTickets() {
        return this.tickets != null && this.tickets.size() > 0;
    }
}
