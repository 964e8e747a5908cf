package app.favorite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.buyticket.product.ProductData
import de.rendavia.mticket.model.product.BaseFavorite
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import app.callbacks.SecurityPolicy
import concurrency.CoDispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View model for the list of favorites.
 * Favorites whose product has ticket security enabled without fallback are only listed
 * when the security level is [SecurityLevel.SECURE].
 *
 * @property favoriteRepository to load favorites from
 * @property productRepository to load products from
 * @property coDispatchers to switch to the main dispatcher
 * @property securityLevelProvider to filter insecure products
 */
class FavoriteListViewModel(
    private val favoriteRepository: FavoriteRepository,
    private val productRepository: ProductData,
    private val coDispatchers: CoDispatchers,
    private val securityLevelProvider: SecurityPolicy?,
) : ViewModel() {
    /**
     * The filtered favorites as live data.
     */
    val favoriteItems = favoriteRepository.getAllAsFlow().map { favorites ->
        favorites.filter { favorite ->
            val product = productRepository.getProduct(favorite.productIdentifier)

            // Favorites with no matching product, or whose product allows fallback or has security
            // disabled, are always kept.
            if (product != null && product.isTicketSecurityEnabled && !product.isTicketSecurityFallback) {
                // Without a policy the level is null, so products that need security are hidden.
                val highestRequestedSecurity = securityLevelProvider?.securityLevel
                highestRequestedSecurity == SecurityLevel.SECURE
            } else {
                true
            }
        }
    }.asLiveData()

    /**
     * Loads the product for [productIdentifier] and passes it to [listener] on the main dispatcher.
     */
    fun loadProductByProductIdentifier(productIdentifier: ProductIdentifier, listener: ProductLoadedCallback) {
        // The lookup runs on the view model's dispatcher. Only the callback is switched to main,
        // so the listener can touch UI.
        viewModelScope.launch {
            val product = productRepository.getProduct(productIdentifier)
            withContext(coDispatchers.main) { listener.onProductLoaded(product) }
        }
    }

    /**
     * Removes a favorite.
     *
     * @param favorite The favorite to delete.
     */
    fun removeFavorite(favorite: BaseFavorite) {
        // Deletion runs in viewModelScope, so it is cancelled if the view model is cleared first.
        // The list then updates through the repository flow.
        viewModelScope.launch {
            favoriteRepository.deleteFavoriteById(favorite)
        }
    }

    /**
     * Saves a renamed favorite.
     *
     * @param favorite the favorite to save.
     */
    fun renameFavorite(favorite: BaseFavorite) {
        viewModelScope.launch {
            favoriteRepository.deleteFavorite(favorite)
        }
    }
}
