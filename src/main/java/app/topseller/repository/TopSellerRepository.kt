package app.topseller.repository

import de.rendavia.mticket.model.product.PersonalTopSeller
import kotlinx.coroutines.flow.Flow

interface TopSellerRepository {
    /**
     * Returns null when no stored entry matches the id.
     */
    suspend fun getTopSellerById(id: Int): PersonalTopSeller?

    /**
     * Returns top sellers as a Flow, already mapped to [PersonalTopSeller].
     */
    fun getTopThreeAsFlow(): Flow<List<PersonalTopSeller>>

    /**
     * Removes every stored top seller, not only the ones this repository returned.
     */
    suspend fun clear()
}
