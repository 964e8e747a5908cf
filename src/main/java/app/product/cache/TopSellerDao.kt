/*
 * Declares the top-seller store: suspending bulk insert, lookup by id and full delete, plus a Flow
 * that follows the stored list as it changes.
 */
package app.product.cache

import de.rendavia.mticket.model.product.BaseTopSellerEntity
import kotlinx.coroutines.flow.Flow

public interface TopSellerDao {
    public suspend fun insertAll(topSellers: ArrayList<BaseTopSellerEntity>)

    public fun getTopSellersFlow(): Flow<List<BaseTopSellerEntity>>

    public suspend fun deleteAll()

    public suspend fun findById(id: Int): BaseTopSellerEntity?
}
