/*
 * Declares the suspending store of favorites: lookups by id or name, insertion that returns an
 * Int, several deletion variants, update and rename. A Flow of all favorites lets observers such
 * as the list ViewModel react to each emission.
 */
package de.rendavia.mticket.buyticket.favorite

import de.rendavia.mticket.model.SummaryResult
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseFavorite

import kotlinx.coroutines.flow.Flow

interface FavoriteRepository {
    suspend fun getAll(): List<BaseFavorite>
    /**
     * Flow counterpart of getAll, for collectors that process each emitted list.
     */
    val allAsFlow: Flow<List<BaseFavorite>>

    suspend fun getById(id: Int): BaseFavorite?

    suspend fun getByName(name: String): BaseFavorite?

    suspend fun insert(favorite: BaseFavorite): Int

    suspend fun deleteFavorite(favorite: BaseFavorite?)

    suspend fun deleteAll()

    suspend fun deleteFavoriteWithTicketUserId(id: Long)

    suspend fun deleteFavoritesNotMatchingAProduct()

    suspend fun updateFavorite(favorite: BaseFavorite?, summaryResult: SummaryResult?, cartProduct: CartProduct?)

    suspend fun removeFavorite(favorite: BaseFavorite?)

    suspend fun renameFavorite(favorite: BaseFavorite?)

    /**
     * Int result codes shared by callers of the repository.
     */
    companion object {
        const val RESULT_CODE_ERROR = 0
        const val RESULT_CODE_OK = 1
        const val RESULT_CODE_EXISTS = 2
    }
}
