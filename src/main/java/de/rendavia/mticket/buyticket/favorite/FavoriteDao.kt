/*
 * Room access to the "favorite" table: one-off and Flow reads, lookups by id or name, replacing
 * inserts, updates and deletes by id, a full clear, and pruning of favorites whose product
 * identifier is missing from a given list.
 */
package de.rendavia.mticket.buyticket.favorite

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {

    @Query("SELECT * FROM favorite")
    suspend fun getAll(): List<BaseFavoriteEntity>

    @Query("SELECT * FROM favorite")
    fun getAllAsFlow(): Flow<List<BaseFavoriteEntity>>

    @Query("SELECT * FROM favorite WHERE id = :id")
    suspend fun getById(id: Int): BaseFavoriteEntity?

    @Query("SELECT * FROM favorite WHERE favoriteName = :name")
    suspend fun getByName(name: String): BaseFavoriteEntity?

    @Query("UPDATE favorite SET favoriteName = :favoriteName WHERE id = :favoriteId")
    suspend fun updateName(favoriteId: Int, favoriteName: String)

    /**
     * With REPLACE, an entity whose id already exists overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(baseFavoriteEntity: BaseFavoriteEntity)

    /**
     * productRef and productPath are left unchanged, and no row changes when the id is unknown.
     */
    @Query("UPDATE favorite SET favoriteName = :name, productIdentifier = :productIdentifier, favoriteFieldSummary = :favoriteFieldSummary, nextActionType = :nextActionType, nextAction = :nextAction  WHERE id = :id ")
    suspend fun update(id: Int, name: String, productIdentifier: String, favoriteFieldSummary: String?, nextActionType: String?, nextAction: String?)

    @Query("DELETE FROM favorite WHERE id = :id")
    suspend fun deleteById(id: Int)

    @Query("DELETE FROM favorite")
    suspend fun deleteAll()

    /**
     * An empty list removes every favorite, since NOT IN () holds for every row.
     */
    @Query("DELETE FROM favorite WHERE productIdentifier NOT IN (:productIdentifiersAvailableOnSrv)")
    suspend fun deleteFavoritesNotMatchingAProduct(productIdentifiersAvailableOnSrv: List<String>)
}
