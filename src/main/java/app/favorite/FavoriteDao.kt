/*
 * Declares the Room queries for the favorite table, which FavoriteDao_Impl carries out: a Flow
 * that re-emits the whole table on change, one-shot loads by id, by name or of all rows, REPLACE
 * inserts, three deletes and two updates. Lookups by id or name return null when no row matches.
 */
package app.favorite

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {

    @Query("SELECT * FROM favorite")
    fun getAllFavoritesFlow(): Flow<List<BaseFavoriteEntity>>

    @Query("SELECT * FROM favorite WHERE id = :id LIMIT 1")
    suspend fun getFavoriteById(id: Int): BaseFavoriteEntity?

    @Query("SELECT * FROM favorite")
    suspend fun loadAllFavorites(): List<BaseFavoriteEntity>

    /**
     * REPLACE means that inserting an entity whose id already exists overwrites that row instead
     * of failing. An id of 0 gets a new key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(favorite: BaseFavoriteEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorites(favorite: ArrayList<BaseFavoriteEntity>)

    /**
     * Rows with a null next_action_type are always kept.
     */
    @Query("DELETE FROM favorite WHERE product_identifier NOT IN (:productIdentifiers) AND next_action_type IS NOT NULL")
    suspend fun deleteFavoritesNotMatchingAProduct(productIdentifiers: List<String>)

    @Query("SELECT * FROM favorite WHERE name = :name LIMIT 1")
    suspend fun getFavoriteByName(name: String): BaseFavoriteEntity?

    @Query("DELETE FROM favorite WHERE id = :id")
    suspend fun deleteFavoriteById(id: Int)

    @Query("DELETE FROM favorite")
    suspend fun deleteAll()

    /**
     * product_ref and product_path are not in the SET list, so they keep their stored values.
     */
    @Query("UPDATE favorite SET name = :name, product_identifier = :productIdentifier, favorite_field_summary = :favoriteFieldSummary, next_action = :nextAction  ,next_action_type = :nextActionType WHERE id = :id")
    suspend fun updateFavorite(
        id: Int,
        name: String,
        productIdentifier: String,
        favoriteFieldSummary: String,
        nextActionType: String,
        nextAction: String
    )

    @Query("UPDATE favorite SET name = :name WHERE id = :id")
    suspend fun updateFavoriteName(
        id: Int,
        name: String
    )
}
