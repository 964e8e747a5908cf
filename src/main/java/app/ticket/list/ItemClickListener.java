/*
 * Click handler bound to one BackendConfig; on click it passes the fragment and that config to
 * TicketListFragment2.openBrowserPurchase.
 */
package app.ticket.list;

import android.view.View;

import app.backend.BackendConfig;

public final class ItemClickListener implements View.OnClickListener {
    public final TicketListFragment2 fragment;
    public final BackendConfig item;

    public ItemClickListener(TicketListFragment2 fragment, BackendConfig item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        BackendConfig backend = this.item;
        TicketListFragment2.openBrowserPurchase(fragment, backend);
    }
}
