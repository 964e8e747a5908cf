/*
 * For the fragment reached through a TicketCallback, notifies tab listeners and then reschedules
 * that fragment's updates, in that order.
 */
package app.ticket.list;

public final class DeferredRefreshRunnable implements Runnable {
    public final TicketListFragment2.TicketCallback owner;

    public DeferredRefreshRunnable(TicketListFragment2.TicketCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TicketListFragment2 fragment = this.owner.fragment;
        fragment.notifyTabListeners();
        TicketListFragment2.rescheduleUpdates(fragment);
    }
}
