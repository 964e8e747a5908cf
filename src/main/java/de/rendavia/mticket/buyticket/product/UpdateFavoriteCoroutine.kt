/*
 * Updates the view model's current favorite with a SummaryResult and a cart item through its
 * repository. If no favorite is set, nothing happens.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.SummaryResult

class UpdateFavoriteCoroutine(
        val viewModel: ProductViewModel,
        val favorite: SummaryResult,
        val cartPrice: CartProduct) {

    suspend operator fun invoke() {
        viewModel.favorite.value?.also {
            viewModel.favoriteRepository.updateFavorite(it, favorite, cartPrice)
        }
    }
}
