/*
 * Passes an external favorite update to the repository of the given ExternalProductViewModel, with
 * the BaseFavorite, SummaryResult and CartProduct in that order. Failures are not caught here and
 * go to the launching coroutine.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.SummaryResult
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseFavorite

class UpdateExternalFavoriteCoroutine(
        private val viewModel: ExternalProductViewModel,
        private val product: BaseFavorite,
        private val favorite: SummaryResult,
        private val cartPrice: CartProduct
) {

    suspend operator fun invoke() {
        viewModel.favoriteRepository
                .updateFavorite(product, favorite, cartPrice)
    }
}
