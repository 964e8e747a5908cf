package app.ticket.list;

import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;

/** Creates the ticket-list ViewModel for a tab, `createPage(tabId)`. */
public interface TicketPageProvider {
    /**
     * Builds the ViewModel for one tab id.
     */
    TicketListViewModel createPage(TicketListTabId tabId);
}
