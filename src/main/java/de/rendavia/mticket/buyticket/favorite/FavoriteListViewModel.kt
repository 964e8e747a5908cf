/*
 * Exposes the stored favorites to the UI as LiveData, keeping only those the device may use. It
 * forwards remove, rename and product lookups to the repositories inside viewModelScope, so that
 * work is tied to the ViewModel's lifetime. The list is filtered again each time the repository
 * flow emits, and every favorite's product is looked up on each emission.
 */
package de.rendavia.mticket.buyticket.favorite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import de.rendavia.mticket.buyticket.product.GetProductByIdentifierCallback
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.model.product.BaseFavorite
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider
import de.rendavia.mticket.utils.CoDispatchers

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.map

class FavoriteListViewModel @Inject constructor(
    private val favoriteRepository: FavoriteRepository,
    internal val productRepository: ProductRepository,
    private val coDispatchers: CoDispatchers,
    internal val ticketSecurityProvider: TicketSecurityProvider?
) : ViewModel() {
    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _error

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    // Favorites whose product requires ticket security are only shown on a secure device
    val favoriteList =
        favoriteRepository.allAsFlow.map { favorites ->
            favorites.filter {
                // The product lookup runs inside the flow's map, so each emission costs one lookup
                // per favorite.
                val product = productRepository.getProductByIdentifier(it.productDetails)
                // The gate applies only when ticket security is enabled and
                // isTicketSecurityFallback is false. A null product fails the first check and
                // falls through to be kept.
                if (product?.isTicketSecurityEnabled == true && !product.isTicketSecurityFallback) {
                    // A null provider gives a null securityLevel, which is not SECURE, so the
                    // favorite is hidden.
                    return@filter ticketSecurityProvider?.securityLevel == SecurityLevel.SECURE
                }

                // Favorites whose product has no security gate, or whose product was not found,
                // stay in the list.
                true
            }
        }.asLiveData()

    fun removeFavorite(favorite: BaseFavorite) {
        viewModelScope.launch {
            favoriteRepository.removeFavorite(favorite)
        }
    }

    fun renameFavorite(favorite: BaseFavorite) {
        viewModelScope.launch {
            favoriteRepository.renameFavorite(favorite)
        }
    }

    fun loadProductByProductIdentifier(
        identifier: ProductIdentifier,
        callback: GetProductByIdentifierCallback
    ) {
        viewModelScope.launch {
            val product = productRepository.getProductByIdentifier(identifier)
            // The product, possibly null, is handed to the callback on coDispatchers.main, so the
            // callback can touch UI state.
            withContext(coDispatchers.main) { callback.onProductLoaded(product) }
        }
    }
}
