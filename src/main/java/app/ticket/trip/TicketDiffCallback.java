/*
 * Tells DiffUtil how to compare TripUiState entries: two items count as the same item when equal,
 * but as having the same contents only when they are the very same instance.
 */
package app.ticket.trip;

import androidx.recyclerview.widget.DiffUtil;

public final class TicketDiffCallback extends DiffUtil.ItemCallback<TripUiState> {
    @Override
    public final boolean areItemsTheSame(TripUiState oldItem, TripUiState newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public final boolean areContentsTheSame(TripUiState oldItem, TripUiState newItem) {
        return oldItem == newItem;
    }
}
