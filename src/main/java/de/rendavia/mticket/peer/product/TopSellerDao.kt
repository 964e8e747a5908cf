/*
 * Room access to the topseller table: a Flow of the heaviest entries, bulk upsert, clearing, and
 * lookups by numeric product id or by product identifier.
 */
package de.rendavia.mticket.peer.product

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.rendavia.mticket.model.product.BaseTopSellerEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TopSellerDao {

    /**
     * Only rows with weight above 1 are included. For example, a limit of 3 gives at most three
     * rows, heaviest first, and Room emits again whenever the table changes.
     */
    @Query("SELECT * from topseller WHERE weight > 1 ORDER BY weight DESC LIMIT :limit")
    fun getSortedByWeight(limit:Int): Flow<List<BaseTopSellerEntity>>

    /**
     * Rows whose primary key is already stored are replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list:List<BaseTopSellerEntity>)

    @Query("DELETE FROM topseller")
    suspend fun deleteAll()

    @Query("SELECT * FROM topseller")
    suspend fun getAll(): List<BaseTopSellerEntity>

    @Query("SELECT * FROM topseller WHERE product_id == :id")
    suspend fun getById(id:Int): BaseTopSellerEntity?

    @Query("SELECT * FROM topseller WHERE product_identifier == :identifier LIMIT 1")
    suspend fun getByProductIdentifier(identifier:String): BaseTopSellerEntity?

}
