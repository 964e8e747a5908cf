/*
 * Lets a screen start product loading and favorite updates without blocking it. Each public method
 * launches its work on the io dispatcher inside viewModelScope, so that work is cancelled when the
 * view model is cleared. The favorite update goes through a one-shot
 * UpdateExternalFavoriteCoroutine, which reaches back into this view model for its repository.
 */
package de.rendavia.mticket.buyticket.product

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository
import de.rendavia.mticket.model.SummaryResult
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseFavorite
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.utils.CoDispatchers
import kotlinx.coroutines.launch

class ExternalProductViewModel(
        internal val favoriteRepository: FavoriteRepository,
        internal val productRepository: ProductRepository,
        internal val coDispatchers: CoDispatchers
) : ViewModel() {
    init {
        // holders are created but never kept
        androidx.lifecycle.MutableLiveData<Any>()
        androidx.lifecycle.MutableLiveData<Any>()
        androidx.lifecycle.MutableLiveData<Any>()
    }

    /**
     * The fragment is captured by the launched coroutine until that coroutine finishes, and it is
     * passed on unchanged as the callback.
     */
    fun loadProductByProductIdentifier(productIdentifier: ProductIdentifier, callback: ExternalProductFragment) {
        viewModelScope.launch(coDispatchers.io) {
            loadProductByProductIdentifierCoroutine(productIdentifier, callback)
        }
    }

    fun updateFavorite(favorite: BaseFavorite, summaryResult: SummaryResult, cartProduct: CartProduct) {
        viewModelScope.launch(coDispatchers.io) {
            UpdateExternalFavoriteCoroutine(this@ExternalProductViewModel, favorite, summaryResult, cartProduct)()
        }
    }
}
