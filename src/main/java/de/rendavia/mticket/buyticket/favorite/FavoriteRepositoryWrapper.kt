/*
 * Gives callback-based entry points for saving a favorite from a product, ticket action and
 * optional summary, and for loading one by id. Results arrive through the callbacks rather than by
 * suspending.
 */
package de.rendavia.mticket.buyticket.favorite

import de.rendavia.mticket.buyticket.product.FavoriteSavedCallback
import de.rendavia.mticket.model.SummaryResult
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.ticket.action.TicketAction

interface FavoriteRepositoryWrapper {
    fun addFavorite(
        name: String,
        productIdentifier: ProductIdentifier,
        action: TicketAction,
        summaryResult: SummaryResult?,
        callback: FavoriteSavedCallback
    )

    fun getFavoriteById(id: Int, callback: FavoriteLoadedCallback)
}
