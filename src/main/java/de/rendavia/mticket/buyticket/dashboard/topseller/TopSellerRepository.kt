/*
 * Declares reading, observing and replacing personal top sellers; TopSellerRepositoryImpl backs
 * these with a DAO. getTopThreeAsFlow is the only read that returns a stream rather than
 * suspending.
 */
package de.rendavia.mticket.buyticket.dashboard.topseller

import de.rendavia.mticket.model.product.BasePersonalTopSeller
import kotlinx.coroutines.flow.Flow

interface TopSellerRepository {

    suspend fun getAll(): List<BasePersonalTopSeller>

    suspend fun getTopThree(): List<BasePersonalTopSeller>

    /**
     * Returns null when no top seller has this id.
     */
    suspend fun getTopSellerById(id: Int): BasePersonalTopSeller?

    fun getTopThreeAsFlow(): Flow<List<BasePersonalTopSeller>>

    suspend fun deleteAll()

    suspend fun insertAll(list: List<BasePersonalTopSeller>)
}
