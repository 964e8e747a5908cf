/*
 * LiveData observer that shows a message from a string resource through the fragment's message
 * host each time a non-empty list arrives.
 */
package app.ticket.list;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ListNotEmptyObserver implements Observer {
    public final TicketListFragment2 fragment;

    public ListNotEmptyObserver(TicketListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        List items = (List) value;
        TicketListFragment2 this_ = this.fragment;
        // An empty list shows nothing, and so does a fragment that has no message host at that
        // moment.
        if (!items.isEmpty() && this_.getMessageHost() != null) {
            this_.getMessageHost().showMessage(this_.getString(2132017297));
        }
    }
}
