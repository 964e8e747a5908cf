/*
 * A product can be saved as a favorite only if it is present, the active backend supports
 * favorites, and the product is saleable, not external and flagged as storable.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.model.product.BaseProduct

internal suspend fun isCurrentProductStorableAsFavorite(value: BaseProduct?): Boolean {
    return when {
        value == null -> false
        else -> BackendManager.getActiveBackend()
            .run { hasFeatureFavorites() && !value.isUnsaleable && !value.isExternalProduct && value.isStorableAsFavorite }
    }
}
