/*
 * Receives the result of a favorite lookup, which may be null.
 */
package de.rendavia.mticket.buyticket.favorite

import de.rendavia.mticket.model.product.BaseFavorite

interface FavoriteLoadedCallback {
    fun onFavoriteLoaded(favorite: BaseFavorite?)
}
