/*
 * DiffUtil callback for favorite lists. Items are matched by favorite id, and a matched item
 * counts as changed only when equals reports a difference.
 */
package app.favorite;

import de.rendavia.mticket.model.product.BaseFavorite;

public final class ProductDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback<BaseFavorite> {

    @Override
    public final boolean areContentsTheSame(BaseFavorite oldItem, BaseFavorite newItem) {
        return ((BaseFavorite) oldItem).equals((BaseFavorite) newItem);
    }

    @Override
    public final boolean areItemsTheSame(BaseFavorite oldItem, BaseFavorite newItem) {
        // Favorites are the same item when their ids match.
        return oldItem.getFavoriteId() == newItem.getFavoriteId();
    }

}
