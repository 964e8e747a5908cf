/*
 * Links product actions to stored favorites. The constructor injects the repository and
 * dispatchers, onProductAction saves a favorite in the background, and openFavoriteById loads one
 * and reopens it on the main thread. Both methods start a new coroutine on the default dispatcher
 * and return at once, so callers get no result or error back. A found favorite takes one of two
 * routes: an external product opens an ExternalProductFragment preloaded with the saved action,
 * and any other product is looked up by identifier and handed to FavoriteOpenCallback.
 */
package app.favorite

import actions.ExternalProductAction
import actions.ProductAction
import android.content.Context
import concurrency.CoDispatchers
import de.rendavia.mticket.buyticket.product.ExternalProductFragment
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl
import de.rendavia.mticket.buyticket.product.ResultCallbackWrapper
import de.rendavia.mticket.model.product.ProductIdentifier
import injection.RequestHeaders
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import payment.model.ProductSummary
import rentero.internal.ActivityHolder
import rentero.internal.FavoriteOpenCallback

class FavoriteActionHandler(context: Context) : ProductActionHandler {

    @Inject
    lateinit var favoriteRepository: FavoriteRepository

    @Inject
    lateinit var coDispatchers: CoDispatchers

    /**
     * Injection has to run here, before either method is called, or the first access to a lateinit
     * field throws.
     */
    init {
        RequestHeaders.get(context).inject(this)
    }

    override fun onProductAction(
        favoriteName: String?,
        productIdentifier: ProductIdentifier,
        action: ProductAction,
        productSummary: ProductSummary?,
        resultCallback: ResultCallbackWrapper?
    ) {
        // The scope is created per call and not kept, so this save cannot be cancelled or awaited
        // from here.
        CoroutineScope(coDispatchers.default).launch {
            favoriteRepository.addFavorite(
                favoriteName,
                productIdentifier,
                productSummary,
                action,
                resultCallback
            )
        }
    }

    fun openFavoriteById(id: Int, activityHolder: ActivityHolder) {
        CoroutineScope(coDispatchers.default).launch {
            val favorite = favoriteRepository.getFavoriteById(id)
            // The lookup runs off the main thread, then the work switches to main because it adds
            // fragments and navigates.
            withContext(coDispatchers.main) {
                // If no favorite has this id, nothing is shown and nothing is reported.
                favorite?.let {
                    val isExternal = it.productDetails.isExternal()
                    val activity = activityHolder.activity
                    if (isExternal) {
                        activity.navigator.addFragment(
                            ExternalProductFragment().apply {
                                // The saved action is set as the pending cart before the fragment
                                // is added, so it opens with that cart.
                                setPendingCart(it.ticketAction as ExternalProductAction)
                            },
                            null,
                            true,
                            "ExternalProductFragment"
                        )
                    } else {
                        // Non-external favorites are not opened directly: the product is fetched
                        // by its details and FavoriteOpenCallback receives both the favorite and
                        // the activity.
                        ProductRepositoryWrapperImpl(activity).getProductByIdentifier(
                            it.productDetails,
                            FavoriteOpenCallback(it, activity)
                        )
                    }
                }
            }
        }
    }
}
