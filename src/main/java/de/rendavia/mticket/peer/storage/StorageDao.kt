/*
 * Room DAO for named string blobs in storage_entity. insert overwrites a row with the same
 * storageName, while update rewrites only data. get returns a Flow that Room re-queries whenever
 * the table changes.
 */
package de.rendavia.mticket.peer.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface StorageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: StorageEntity)

    @Query("SELECT * FROM storage_entity WHERE storageName = :name")
    fun get(name: String): Flow<StorageEntity>

    @Query("SELECT * FROM storage_entity")
    suspend fun getAll(): List<StorageEntity>

    /**
     * Changes nothing if no row has this name, so insert is needed to create one.
     */
    @Query("UPDATE storage_entity SET data = :data WHERE storageName = :name")
    suspend fun update(name: String, data: String)

    @Query("DELETE FROM storage_entity WHERE storageName = :name")
    suspend fun delete(name: String)

    @Query("DELETE FROM storage_entity")
    suspend fun deleteAll()

}
