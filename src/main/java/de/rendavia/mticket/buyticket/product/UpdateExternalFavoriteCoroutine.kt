package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseFavorite
import payment.model.ProductSummary

/**
 * Saves the given favorite through the view model's repository; no loading state or error event is
 * involved.
 */
class UpdateExternalFavoriteCoroutine(
        private val viewModel: ExternalProductViewModel,
        private val product: BaseFavorite,
        private val favorite: ProductSummary,
        private val cartPrice: CartProduct
) {

    suspend operator fun invoke() {
        viewModel.favoriteRepository
                .saveFavorite(product, favorite, cartPrice)
    }
}
