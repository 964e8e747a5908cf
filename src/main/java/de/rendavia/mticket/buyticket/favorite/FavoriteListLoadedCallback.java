package de.rendavia.mticket.buyticket.favorite;

import de.rendavia.mticket.model.product.BaseFavorite;

import java.util.ArrayList;

/**
 * Callback interface for loaded list of favorites
 */
public interface FavoriteListLoadedCallback {
    /**
     * The list is delivered once loading finishes.
     */
    void onFavoriteListLoaded(ArrayList<BaseFavorite> favorites);
}
