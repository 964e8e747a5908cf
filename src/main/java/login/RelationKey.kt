package login

import androidx.recyclerview.widget.DiffUtil

/**
 * Tells the [TConnectServerAdapter] which entries stand for the same server (same id) and when an
 * entry changed.
 */
class RelationKey : DiffUtil.ItemCallback<TConnectDisplayItem>() {
    /**
     * The same server id keeps the same row, so a change updates that row in place.
     */
    override fun areItemsTheSame(oldItem: TConnectDisplayItem, newItem: TConnectDisplayItem): Boolean =
        oldItem.tConnectServer.id == newItem.tConnectServer.id

    /**
     * Any difference found by equals rebinds the row.
     */
    override fun areContentsTheSame(oldItem: TConnectDisplayItem, newItem: TConnectDisplayItem): Boolean =
        oldItem == newItem
}
