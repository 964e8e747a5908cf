/*
 * Receives a Throwable from LiveData and writes its toString text to the error log under the
 * TicketListFragment tag.
 */
package app.ticket.list;

import androidx.lifecycle.Observer;

import de.rendavia.mticket.common.Logger;

/**
 * Logs errors reported to the ticket list.
 */
public final class ErrorLogObserver implements Observer {
    @Override
    public void onChanged(Object value) {
        Throwable error = (Throwable) value;
        int selectedTab = TicketListFragment.selectedTab;
        Logger.logError("TicketListFragment", error.toString());
    }
}
