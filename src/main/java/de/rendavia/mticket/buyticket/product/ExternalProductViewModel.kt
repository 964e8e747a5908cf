package de.rendavia.mticket.buyticket.product

import androidx.lifecycle.ViewModel
import de.rendavia.mticket.utils.CoDispatchers
import app.favorite.FavoriteRepository

/**
 * Holds the favorite repository that UpdateExternalFavoriteCoroutine saves through.
 */
class ExternalProductViewModel(
        internal val favoriteRepository: FavoriteRepository,
        private val productRepository: ProductData,
        private val coDispatchers: CoDispatchers
) : ViewModel() {
    init {
        // holders are created but never kept
        androidx.lifecycle.MutableLiveData<Any>()
        androidx.lifecycle.MutableLiveData<Any>()
        androidx.lifecycle.MutableLiveData<Any>()
    }
}
