/*
 * Click listener bound to one view holder and one backend configuration. Each click passes both to
 * the holder's static dispatchClick, so it reports the configuration captured when the listener
 * was made.
 */
package brinerel;

import android.view.View;

import app.backend.BackendConfig;

public final class TicketClickListener implements View.OnClickListener {
    public final BrineRelAdapter.BackendViewHolder adapter;

    public TicketClickListener(BrineRelAdapter.BackendViewHolder backendViewHolder, BackendConfig backendConfig) {
        adapter = backendViewHolder;
        ticket = backendConfig;
    }

    public final BackendConfig ticket;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BrineRelAdapter.BackendViewHolder.dispatchClick(this.adapter, this.ticket);
    }
}
