/*
 * Receives the favorite whose row was tapped in the list.
 */
package de.rendavia.mticket.buyticket.favorite

import de.rendavia.mticket.model.product.BaseFavorite

interface FavoriteListItemCallback {
    fun onClick(favorite: BaseFavorite)
}
