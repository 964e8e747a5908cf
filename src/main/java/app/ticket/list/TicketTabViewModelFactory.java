/*
 * Gives ViewModelProvider the ticket-list ViewModel for one fixed tab by asking its provider to
 * create that tab's page. The requested class is ignored, and the result is cast unchecked to the
 * caller's type.
 */
package app.ticket.list;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;

/** ViewModel factory for creating ticket-list pages per tab. */
public final class TicketTabViewModelFactory implements ViewModelProvider.Factory {
    final TicketPageProvider provider;
    final TicketListTabId tabId;

    TicketTabViewModelFactory(TicketPageProvider provider, TicketListTabId tabId) {
        this.provider = provider;
        this.tabId = tabId;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) provider.createPage(tabId);
    }
}
