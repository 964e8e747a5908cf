/*
 * Row click handler that hands the captured favorite to
 * FavoritesAdapter.FavoriteViewHolder.invokeClickCallback on the captured view holder; the clicked
 * View is not passed on.
 */
package app.favorite;

import android.view.View;
import de.rendavia.mticket.model.product.BaseFavorite;

public final class FavoriteClickListener implements View.OnClickListener {
    public final FavoritesAdapter.FavoriteViewHolder adapter;
    public final BaseFavorite product;

    public FavoriteClickListener(FavoritesAdapter.FavoriteViewHolder adapter, BaseFavorite product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public final void onClick(View view) {
        FavoritesAdapter.FavoriteViewHolder.invokeClickCallback(adapter, product);
    }
}
