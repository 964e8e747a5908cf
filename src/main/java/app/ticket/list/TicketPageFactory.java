package app.ticket.list;

import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;

import inject.ContextProvider;

/**
 * Page provider for ticket-list pages; a thin wrapper that delegates `createPage` to its
 * backing `TabPageFactory`.
 */
public final class TicketPageFactory implements TicketPageProvider {
    /**
     * Every createPage call is forwarded to this factory.
     */
    private final TabPageFactory factory;

    TicketPageFactory(TabPageFactory factory) {
        this.factory = factory;
    }

    /**
     * Wraps the page factory so it can be supplied through a ContextProvider.
     */
    public static ContextProvider provideFactory(TabPageFactory factory) {
        return ContextProvider.of(new TicketPageFactory(factory));
    }

    @Override
    public TicketListViewModel createPage(TicketListTabId id) {
        return factory.create(id);
    }
}
