/*
 * Holds the result of claiming tickets: a map of tickets keyed by ID and an optional message, with
 * helpers that test for and read them safely.
 */
package de.rendavia.mticket.model.ticket;

import android.text.TextUtils;

import de.rendavia.mticket.common.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class represents the Response of a POST-Request for the method to claim a BaseTicket.
 */
public class ClaimTicketResponse {
    private Map<String, Ticket> tickets;
    private String message;

    public boolean hasMessage() {
        // TextUtils.isGraphic is true only if the text has at least one printable, non-whitespace
        // character, so "" or "  " counts as no message.
        return message != null && TextUtils.isGraphic(message);
    }

    public Map<String, Ticket> getTickets() {
        return ListUtils.safe(tickets);
    }

    public List<String> getTicketIds() {
        // Always returns a new list, which is empty when the map is null or empty; its order is
        // the map's key iteration order.
        List<String> ids = new ArrayList<String>();
        if (hasTickets()) {
            ids.addAll(tickets.keySet());
        }
        return ids;
    }

    public boolean hasTickets() {
        return tickets != null && tickets.size() > 0;
    }

    public String getMessage() {
        return message;
    }
}
