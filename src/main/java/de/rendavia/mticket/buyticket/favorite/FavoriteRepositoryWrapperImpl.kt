/*
 * Gives callback-style callers access to the favorite repository. Each call launches a coroutine
 * on the io dispatcher, does the repository work there, then switches to the main dispatcher to
 * hand the result to the callback. Both lateinit fields are injected during construction, so they
 * are set before any method can run.
 */
package de.rendavia.mticket.buyticket.favorite

import android.content.Context
import de.rendavia.mticket.buyticket.product.FavoriteSavedCallback
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.SummaryResult
import de.rendavia.mticket.model.product.BaseFavorite
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.ticket.action.TicketAction
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteRepositoryWrapperImpl @Inject constructor(context: Context) :
    FavoriteRepositoryWrapper {

    @Inject
    lateinit var coDispatchers: CoDispatchers

    @Inject
    lateinit var favoriteRepository: FavoriteRepository

    init {
        // This must run in init, because reading coDispatchers or favoriteRepository before
        // injection throws UninitializedPropertyAccessException.
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    override fun getFavoriteById(id: Int, callback: FavoriteLoadedCallback) {
        CoroutineScope(coDispatchers.io).launch {
            val favorite = favoriteRepository.getById(id)
            withContext(coDispatchers.main) {
                callback.onFavoriteLoaded(favorite)
            }
        }
    }

    override fun addFavorite(
        name: String,
        productIdentifier: ProductIdentifier,
        action: TicketAction,
        summaryResult: SummaryResult?,
        callback: FavoriteSavedCallback
    ) {
        CoroutineScope(coDispatchers.io).launch {
            val favorite = BaseFavorite()
            favorite.favoriteName = name
            favorite.setProductIdentifier(productIdentifier)
            // A null summaryResult leaves fieldSummary null; otherwise the summary is stored as a
            // JSON string.
            favorite.fieldSummary = summaryResult?.let { GsonUtils.getGson().toJson(it) }
            favorite.ticketAction = action
            val returnCode = favoriteRepository.insert(favorite)
            withContext(coDispatchers.main) {
                // The return code from insert is passed on unchanged.
                callback.onFavoriteSaved(returnCode)
            }
        }
    }

}
