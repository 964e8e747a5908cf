/*
 * Long-press handler for a favorite row that forwards the captured favorite and its position to
 * invokeLongClickCallback and returns its result, which tells Android whether the long click was
 * consumed.
 */
package app.favorite;

import android.view.View;
import de.rendavia.mticket.model.product.BaseFavorite;

public final class FavoriteLongClickListener implements View.OnLongClickListener {

    public final FavoritesAdapter.FavoriteViewHolder adapter;
    public final BaseFavorite product;
    public final int position;

    public FavoriteLongClickListener(FavoritesAdapter.FavoriteViewHolder adapter, BaseFavorite product, int position) {
        this.adapter = adapter;
        this.product = product;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        return FavoritesAdapter.FavoriteViewHolder.invokeLongClickCallback(adapter, product, position);
    }

}
