/*
 * A click listener that keeps a list row's holder and its invocation event, and passes both to
 * ItemViewHolder.handleEvent on click.
 */
package app.gson;

import android.view.View;

import de.rendavia.mticket.peer.invocation.InvocationEvent;

public final class ViewClickListener implements View.OnClickListener {
    public final InvocationListAdapter.ItemViewHolder holder;
    /**
     * Fixed at construction, so a click handles the event that was bound when this listener was
     * made.
     */
    public final InvocationEvent event;

    public ViewClickListener(InvocationListAdapter.ItemViewHolder holder, InvocationEvent event) {
        this.holder = holder;
        this.event = event;
    }

    @Override
    public final void onClick(View view) {
        InvocationEvent invocationEvent = this.event;
        InvocationListAdapter.ItemViewHolder.handleEvent(holder, invocationEvent);
    }
}
