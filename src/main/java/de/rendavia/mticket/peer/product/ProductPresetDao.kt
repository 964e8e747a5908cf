/*
 * Room access to product presets in table cyvilin: bulk upsert, clearing, listing sorted by
 * identifier, and lookup of one preset by identifier.
 */
package de.rendavia.mticket.peer.product

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ProductPresetDao {

    /**
     * The replace strategy overwrites any stored row with the same identifier.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(cyviLin: List<ProductPresetEntity>)

    @Query("DELETE FROM cyvilin")
    suspend fun deleteAll()

    @Query("SELECT * from cyvilin ORDER BY identifier")
    suspend fun getAll(): List<ProductPresetEntity>

    @Query("SELECT * from cyvilin WHERE  identifier = :identifier")
    suspend fun getProductPreset(identifier: String): ProductPresetEntity
}
