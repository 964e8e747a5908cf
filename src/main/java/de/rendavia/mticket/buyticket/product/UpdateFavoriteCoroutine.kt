package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.cartprice.CartProduct
import payment.model.ProductSummary

class UpdateFavoriteCoroutine(
        val viewModel: ProductViewModel,
        val favorite: ProductSummary,
        val cartPrice: CartProduct) {

    suspend operator fun invoke() {
        // Nothing is saved while the favorite state holds no value.
        viewModel.getFavoriteState().value?.also {
            viewModel.favoriteRepository.saveFavorite(it, favorite, cartPrice)
        }
    }
}
