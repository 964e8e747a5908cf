package de.rendavia.mticket.model.ticketlist;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.ticket.TicketIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for the Ticket list request body.
 */
public class TicketRequestBody {

    private boolean details;

    /**
     * Holds both plain id strings and TicketIdentifier objects, hence the Object element type.
     */
    private List<Object> tickets = new ArrayList<>();

    /**
     * Set only through setLoadDetails and never reset to false, even when details are later turned
     * off.
     */
    private boolean provide_aztec_content = false;

    private boolean parameters = false;

    /**
     * Transient, so it is left out of the serialized body and only answers hasAnonymousTickets.
     */
    private transient boolean anonymous = false;

    public TicketRequestBody() {
        // Ticket parameters are requested if any one of these backend features is enabled; the
        // order does not matter because every branch sets the same value.
        if (BackendManager.getActiveBackend().hasFeatureCreateFavoriteFromTicket()) {
            parameters = true;
        } else if (BackendManager.getActiveBackend().hasFeatureBuyAgain()) {
            parameters = true;
        } else if (BackendManager.getActiveBackend().hasFeaturePersonalTopseller()) {
            parameters = true;
        } else if (BackendManager.getActiveBackend().hasFeatureProductDataReverseSearch()) {
            parameters = true;
        }
    }

    public void addTicketIds(List<String> tickets) {
        // A null list is ignored; null entries are skipped by addTicket.
        if (tickets == null) {
            return;
        }

        for (String item : tickets) {
            addTicket(item);
        }
    }

    public void addTicketIdentifiers(List<TicketIdentifier> tickets) {
        if (tickets == null) {
            return;
        }

        for (TicketIdentifier item : tickets) {
            addTicket(item);
        }
    }


    public void addTicket(String ticketId) {
        if (ticketId != null) {
            tickets.add(ticketId);
        }
    }

    public void addTicket(TicketIdentifier ticket) {
        if (ticket != null) {
            tickets.add(ticket);

            // remember that the request contains an anonymous ticket
            if (ticket.isAnonymous()) {
                // Sticky: once an anonymous identifier is added the flag stays true.
                anonymous = true;
            }
        }
    }

    /**
     * Sets whether ticket details are requested. With details, the aztec content is requested
     * as well if the active backend has a ticket security provider.
     *
     * @param withDetail true to request ticket details
     */
    public void setLoadDetails(Context context, boolean withDetail) {
        // Turning details off clears details but leaves provide_aztec_content as it was.
        this.details = withDetail;
        if (withDetail) {
            if(BackendManager.getActiveBackend().hasTicketSecurityProvider()){
                provide_aztec_content = true;
            }
        }
    }

    public boolean hasAnonymousTickets() {
        return anonymous;
    }

}
