/*
 * Declares the storage operations for favorites: lookup by id, a mapped flow of all favorites,
 * insert with an Int result, saving with a summary and cart product, and several deletions.
 */
package app.favorite

import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseFavorite
import payment.model.ProductSummary

interface FavoriteRepository {

    suspend fun getById(favoriteId: Int): BaseFavorite?

    fun getAllAsFlow(): AllFavoritesFlow
    suspend fun insert(baseFavorite: BaseFavorite): Int

    suspend fun deleteFavoriteWithTicketUserId(ticketUserId: Long)
    suspend fun saveFavorite(baseFavorite: BaseFavorite, productSummary: ProductSummary, cartProduct: CartProduct)

    suspend fun deleteFavorite(baseFavorite: BaseFavorite)

    suspend fun deleteFavoriteById(baseFavorite: BaseFavorite)
}
