/*
 * Builds a BaseFavorite from the given name, product identifier, optional summary and ticket
 * action, inserts it through the wrapper's favorite repository, and then hands the insert result
 * to the callback. The insert finishes before the callback runs.
 */
package app.favorite

import de.rendavia.mticket.buyticket.product.ResultCallbackWrapper
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.model.ticket.action.TicketAction
import de.rendavia.mticket.model.product.BaseFavorite
import de.rendavia.mticket.model.product.ProductIdentifier
import kotlinx.coroutines.withContext
import payment.model.ProductSummary

class AddFavoriteWrapperContinuation(
    private val wrapper: FavoriteRepositoryWrapperImpl,
    private val favoriteName: String,
    private val ticketIdentifier: ProductIdentifier,
    private val productSummary: ProductSummary?,
    private val ticketAction: TicketAction,
    private val callback: ResultCallbackWrapper,
) {

    suspend fun invoke() {
        val baseFavorite = BaseFavorite()
        baseFavorite.favoriteName = favoriteName
        baseFavorite.setProductIdentifier(ticketIdentifier)
        // A null summary leaves fieldSummary null; otherwise the summary is stored as its Gson
        // JSON text.
        baseFavorite.fieldSummary = (productSummary?.let { GsonFactory.getGson().toJson(it) })
        baseFavorite.ticketAction = ticketAction
        val result = wrapper.favoriteRepository.insert(baseFavorite)
        withContext(wrapper.coDispatchers.io) {
            callback.onResult(result)
        }
    }
}
