/*
 * True only when the flag is set and a favorite is present.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseFavorite

internal suspend fun isCurrentFavoriteEditable(b: Boolean, value: BaseFavorite?): Boolean {
    return b && value != null
}
